// Stand-in for Teleal Cling 1.x UPnP (not served): a small working replacement with only the members this app calls.
package org.teleal.cling.controlpoint;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.transport.Xml;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Runs one SOAP action (HTTP POST to the service's control URL) and reports success or failure.
 * The control point runs it on a worker thread.
 */
public abstract class ActionCallback implements Runnable {
    private static final String TAG = "ActionCallback";
    protected final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

    @Override
    public void run() {
        ActionInvocation inv = actionInvocation;
        if (!(inv.getService() instanceof RemoteService) || ((RemoteService) inv.getService()).getControlURL() == null) {
            inv.setFailure("Service has no control URL");
            failure(inv, null, "Error: " + inv.getFailure());
            return;
        }
        RemoteService service = (RemoteService) inv.getService();
        String serviceType = service.getServiceType();
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
            .append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
            .append("<u:").append(inv.getActionName()).append(" xmlns:u=\"").append(Xml.escape(serviceType)).append("\">");
        for (Map.Entry<String, String> e : inv.getInput().entrySet()) {
            body.append('<').append(e.getKey()).append('>').append(Xml.escape(e.getValue()))
                .append("</").append(e.getKey()).append('>');
        }
        body.append("</u:").append(inv.getActionName()).append("></s:Body></s:Envelope>");

        HttpURLConnection conn = null;
        int status;
        String statusMessage;
        byte[] reply;
        try {
            conn = (HttpURLConnection) service.getControlURL().openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            conn.setRequestProperty("SOAPACTION", "\"" + serviceType + "#" + inv.getActionName() + "\"");
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            status = conn.getResponseCode();
            statusMessage = conn.getResponseMessage();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            reply = in == null ? new byte[0] : readAll(in);
        } catch (IOException e) {
            Log.w(TAG, inv.getActionName() + " failed: " + e);
            inv.setFailure("Connection error or no response received: " + e.getMessage());
            failure(inv, null, "Error: " + inv.getFailure());
            return;
        } finally {
            if (conn != null) conn.disconnect();
        }

        UpnpResponse response = new UpnpResponse(status, statusMessage);
        Element root = null;
        try {
            root = Xml.parse(new ByteArrayInputStream(reply));
        } catch (Exception ignored) {
        }
        if (status == 200 && root != null) {
            Element out = Xml.find(root, inv.getActionName() + "Response");
            if (out != null) {
                for (Node c = out.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element) {
                        inv.getOutput().put(Xml.localName(c), c.getTextContent());
                    }
                }
            }
            success(inv);
            return;
        }
        String detail = response.getResponseDetails();
        if (root != null) {
            Element code = Xml.find(root, "errorCode");
            Element desc = Xml.find(root, "errorDescription");
            if (code != null) {
                detail = "UPnP error " + code.getTextContent().trim()
                        + (desc != null ? " " + desc.getTextContent().trim() : "");
            }
        }
        inv.setFailure(detail);
        failure(inv, response, "Error: " + detail + " (HTTP " + response.getResponseDetails() + ")");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int r;
            while ((r = is.read(buf)) != -1) bos.write(buf, 0, r);
            return bos.toByteArray();
        }
    }

    @Override
    public String toString() {
        return "(ActionCallback) " + actionInvocation;
    }
}
