/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.StringUtils;

public class HRStringUtils extends StringUtils {
}
