package tw.com.lorredor.ipolice.api.request;

import okhttp3.RequestBody;

import tw.com.lorredor.ipolice.api.callback.ProgressListener;

/**
 * The older screens' core.ProgressRequestBody, reporting to their own ProgressListener type.
 */
public class ProgressRequestBody extends tw.com.lorredor.ipolice.core.ProgressRequestBody {

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        super(requestBody, progressListener::update);
    }
}
