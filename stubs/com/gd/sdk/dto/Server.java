/* Stand-in for the platform SDK's Server (see GDSDK). */
package com.gd.sdk.dto;

public class Server {
    private final String servercode;
    private final String servername;

    public Server(String servercode, String servername) {
        this.servercode = servercode;
        this.servername = servername;
    }

    public String getServercode() {
        return servercode;
    }

    public String getServername() {
        return servername;
    }
}
