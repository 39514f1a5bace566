/*
 * Runs a DLNA HTTP server on port 9999 for as long as the service exists. The server starts in
 * onCreate, and onDestroy stops it by clearing its running flag, closing its socket and waiting
 * for its thread. Bound clients get a binder that returns this service instance.
 */
package com.pelvalix.mirror.dlna.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import dlna.http.server.DlnaRequestHandler;
import dlna.http.server.HttpServer;

import java.io.IOException;

public class DLNAService  extends Service {
    public class DlnaBinder extends Binder {
        public DLNAService getService() {
            return DLNAService.this;
        }
    }
    HttpServer httpServer=null;
    public void startHttpServer(){
        Log.i("zhll","-------------------startHttpServer---");
        if (httpServer == null) {
            try {
                // If the constructor throws IOException, httpServer stays null and the null check
                // below skips startServer; nothing is retried until the next call.
                httpServer = new HttpServer(9999, new DlnaRequestHandler(this));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpServer != null) {
                httpServer.startServer();

            }
        }
        else {
            // An existing server is started again rather than rebuilt.
            httpServer.startServer();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DlnaBinder();
    }
    @Override
    public void onCreate() {
        Log.i("zhll","--------------dlna service oncreate");
        startHttpServer();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        if(httpServer!=null) {
            // The flag is cleared before the socket is closed, so the server thread can see the
            // stop request once its blocked accept fails. join then waits for that thread to end.
            // Errors from either step are ignored.
            httpServer.running =false;
            try {
                httpServer.serverSocket.close();
                httpServer.serverThread.join();
            } catch (IOException | InterruptedException e) {
            }
        }
        super.onDestroy();
    }
}
