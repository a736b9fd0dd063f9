/*
 * Carries two init inputs, an InitExtraParams and an RpkPkgNameInter, assembled through
 * ParamBuilder. The constructor is private, so instances come only from build, which copies the
 * builder's current references; any value left unset stays null. Setters return the builder for
 * chaining, and a builder can be changed and built again without affecting instances built
 * earlier.
 */
package com.vivo.ic.crashcollector.model;

import com.vivo.ic.crashcollector.utils.InitExtraParams;
import com.vivo.ic.crashcollector.utils.RpkPkgNameInter;

public class InitParam {
    /**
     * Public and not final, so these can still be reassigned after build.
     */
    public InitExtraParams mInitExtraParams;
    public RpkPkgNameInter mRpkPkgNameInter;

    private InitParam(ParamBuilder builder) {
        mRpkPkgNameInter = builder.getRpkPkgNameInter();
        mInitExtraParams = builder.getInitExtraParams();
    }

    public InitExtraParams getInitExtraParams() {
        return mInitExtraParams;
    }

    public RpkPkgNameInter getRpkPkgNameInter() {
        return mRpkPkgNameInter;
    }

    public static class ParamBuilder {
        public InitExtraParams mInitExtraParams;
        public RpkPkgNameInter mRpkPkgNameInter;

        public ParamBuilder() {

        }

        /**
         * Each call makes a new InitParam from the builder's values at that moment.
         */
        public InitParam build() {
            return new InitParam(this);
        }

        public InitExtraParams getInitExtraParams() {
            return mInitExtraParams;
        }

        public ParamBuilder setInitExtraParams(InitExtraParams initExtraParams) {
            mInitExtraParams = initExtraParams;
            return this;
        }

        public RpkPkgNameInter getRpkPkgNameInter() {
            return mRpkPkgNameInter;
        }

        public ParamBuilder setRpkPkgNameInter(RpkPkgNameInter rpkPkgNameInter) {
            mRpkPkgNameInter = rpkPkgNameInter;
            return this;
        }
    }
}
