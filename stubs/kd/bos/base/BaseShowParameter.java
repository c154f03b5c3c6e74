/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.base;

import kd.bos.form.FormShowParameter;

public class BaseShowParameter extends FormShowParameter {
}
