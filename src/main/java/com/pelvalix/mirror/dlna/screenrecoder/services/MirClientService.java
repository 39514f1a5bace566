/*
 * Starts and stops a screen-mirroring client through one shared ClientController, driven by
 * "START" and "STOP" intent actions, and stops that client when the service is destroyed.
 */
package com.pelvalix.mirror.dlna.screenrecoder.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.screen.client.ClientController;

public class MirClientService extends Service {

    private ClientController controller;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.stopClient();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The controller is a process-wide singleton, created here with this service as its
        // context on the first start command and reused by later ones.
        if (ClientController.instance == null){
            ClientController.instance = new ClientController(MirClientService.this);
        }
        controller = ClientController.instance;
        if (intent != null && "STOP".equals(intent.getAction())) {
            controller.stopClient();
        } else if (intent != null && "START".equals(intent.getAction())) {
            String serverIp = intent.getStringExtra("serverip");
            int resultCode = intent.getIntExtra("resultCode", 0);
            Intent data = intent.getParcelableExtra("intent");
            controller.startClient(serverIp, resultCode, data);
        }
        // The system does not recreate the service after it is killed, so a new "START" intent is
        // needed to resume.
        return START_NOT_STICKY;
    }
}
