/*
 * Stand-in for com.google.android.gms.common.api.Api (play-services-base, which must stay off the class path):
 * the handle of an API added to a GoogleApiClient. Disconnecting the client tells the API, which drops what was
 * registered through that client.
 */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    private final String name;
    private final ClientListener clientListener;

    public Api(String name, ClientListener clientListener) {
        this.name = name;
        this.clientListener = clientListener;
    }

    void onDisconnect(GoogleApiClient client) {
        clientListener.onDisconnect(client);
    }

    public interface ApiOptions {
        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }

    public interface ClientListener {
        void onDisconnect(GoogleApiClient client);
    }
}
