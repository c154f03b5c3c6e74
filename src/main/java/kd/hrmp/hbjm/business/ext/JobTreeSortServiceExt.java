package kd.hrmp.hbjm.business.ext;

/**
 * 岗位树和职位类别树的排序条件，可扩展
 */
public class JobTreeSortServiceExt {
    private static final JobTreeSortServiceExt INSTANCE = new JobTreeSortServiceExt();

    public static JobTreeSortServiceExt getInstance() {
        return INSTANCE;
    }

    /**
     * The order of each tree level's records; by number unless extended.
     */
    public String getJobTreeAndJobClassTreeSortCondition() {
        return "number";
    }
}
