package com.vivo.analytics.core.params;

/** Marks the parts that build their output from a ParamProvider's params. */
public interface ParamsAware {
}
