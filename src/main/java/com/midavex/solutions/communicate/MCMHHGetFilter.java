package com.midavex.solutions.communicate;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VBundle;

/**
 * MHH get filter request
 */
public class MCMHHGetFilter extends FRRequest {

    /**
     * @param pApplication   {@link VApplication  VApplication} to use
     * @param listener {@link onAPIRequestListener onAPIRequestListener} for request
     */
    public MCMHHGetFilter(VApplication pApplication, onAPIRequestListener listener) {
        super(pApplication, listener);
    }

    /**
     * Sends nothing and always returns false. Unlike the other classes here, this one extends
     * FRRequest.
     */
    @Override
    protected boolean request(VBundle bundle) {
        return false;
    }

}
