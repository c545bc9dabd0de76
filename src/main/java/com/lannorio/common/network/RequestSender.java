/*
 * Sends one Request as JSON over a plain TCP socket and turns the server's full reply into a
 * Response. send() first checks connectivity; when offline, it hands the callback a network_error
 * response at once. Otherwise a SendTask does the exchange on a background thread and passes
 * either the Response or the OasisException through publishProgress, so the callback runs on the
 * main thread. Each failure inside sendRequest() is logged and rethrown as an OasisException with
 * code network_error.
 */
package com.lannorio.common.network;

import android.content.Context;
import android.os.AsyncTask;

import com.dingdong.oasis.exception.OasisException;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.R;
import com.lannorio.common.ServerPorts;
import com.lannorio.common.util.Logger;
import com.lannorio.common.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import org.codehaus.jackson.map.ObjectMapper;

public class RequestSender {

    /**
     * Blocks until the server closes the connection, so it must run off the main thread; the
     * finally block closes the socket on every path.
     */
    private Response sendRequest(Request request) throws OasisException {
        // Pick one of the server ports based on the current time
        int portIndex = (int) Math.abs(System.currentTimeMillis() % ServerPorts.ports.length);

        ObjectMapper objectMapper = new ObjectMapper();

        Socket socket = null;
        try {
            // The port comes from portIndex; for example, at 1,000,003 ms, 1000003 % 5 = 3 selects
            // 24114. The host comes from the api.server.host system property, falling back to the
            // default name.
            socket = new Socket(System.getProperty("api.server.host", "api.service.example"), ServerPorts.ports[portIndex]);
            // A read that waits more than 10 s throws SocketTimeoutException, which is an
            // IOException and is handled below.
            socket.setSoTimeout(10 * 1000);

            // The request is written once, with no length prefix or terminator, using the platform
            // default charset.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(socket.getOutputStream());
            Logger.logWarning("send request : " + objectMapper.writeValueAsString(request));
            outputStreamWriter.write(objectMapper.writeValueAsString(request));
            outputStreamWriter.flush();

            InputStream is = socket.getInputStream();
            InputStreamReader reader = new InputStreamReader(is);
            StringBuffer returnBuffer = new StringBuffer();
            char[] buffers = new char[1024];
            // Reads until end of stream, so the reply is complete only once the server closes its
            // side; chunks of up to 1024 chars are appended in order.
            int len = reader.read(buffers);
            while (len != -1) {
                returnBuffer.append(new String(buffers, 0, len));
                len = reader.read(buffers);
            }

            Logger.logWarning("response : " + returnBuffer);

            // Jackson parse failures are IOExceptions, so a malformed reply lands in the
            // IOException branch.
            return objectMapper.readValue(returnBuffer.toString(), Response.class);
        } catch (UnknownHostException e) {
            // This catch must come before IOException because UnknownHostException is a subclass
            // of it; the user-facing message refers to a poor connection.
            Logger.logException(e.getMessage(), e);
            throw new OasisException(ResponseCode.network_error, "네트워크 연결상태가 좋지 않습니다.");
        } catch (IOException e) {
            // Covers connect failures, timeouts, dropped connections and unparsable replies, each
            // with the same retry message.
            Logger.logException(e.getMessage(), e);
            throw new OasisException(ResponseCode.network_error, "통신이 끊겼습니다.\n다시 시도해주세요.");
        } catch (Exception e) {
            // Any other failure passes on its own message, which may be null.
            Logger.logException(e.getMessage(), e);
            throw new OasisException(ResponseCode.network_error, e.getMessage());
        }finally {
            // Close errors are only logged, so they never hide the returned Response or an
            // exception already thrown.
            try {
                if (socket != null){
                    socket.close();
                }
            } catch (IOException e) {
                Logger.logException(e.getMessage(), e);
            }
        }
    }

    /**
     * Any exception raised here is caught and logged, so callers never see one. It must be called
     * on the main thread, as AsyncTask.execute requires.
     */
    public static void send(final Context context, Request request, final ResponseCallback callback) {
        try {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                Response errResponse = new Response();
                errResponse.header.setCode(ResponseCode.network_error);
                errResponse.header.setMessage(context.getString(R.string.ui_err_impossible_network));
                // When offline, the callback runs immediately on the caller's thread, and any
                // exception it throws is logged.
                if (callback != null && context != null) {
                    try {
                        callback.onResponse(errResponse, context);
                    } catch (Exception e) {
                        Logger.logException(e.getMessage(), e);
                    }
                }
            } else {
                // Each call creates a fresh task, because an AsyncTask instance can be executed
                // only once.
                new SendTask(context, callback).execute(request);
            }
        } catch (Exception e) {
            Logger.logException("May be context is null...\n" + e.getMessage(), e);
        }
    }

    private static class SendTask extends AsyncTask<Request, Object, Boolean> {
        private Context context;
        private ResponseCallback callback;

        public SendTask (Context context, ResponseCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        /**
         * Only requests[0] is sent, and send() always passes exactly one. Both outcomes go through
         * publishProgress so that onProgressUpdate can deliver them on the main thread; the
         * Boolean result only records success.
         */
        protected Boolean sendRequests(Request... requests) {
            RequestSender sender = new RequestSender();
            try {
                Response response = sender.sendRequest(requests[0]);
                publishProgress(response);
                return true;
            } catch (OasisException e) {
                Logger.logException(e.getMessage(), e);
                publishProgress(e);
                return false;
            }
        }

        @Override
        protected Boolean doInBackground(Request... requests) {
            return sendRequests(requests);
        }

        /**
         * Runs on the main thread. A Response and an OasisException both reach the callback as a
         * Response, and any other value is ignored. Callback exceptions are logged rather than
         * propagated.
         */
        @Override
        protected void onProgressUpdate(Object... progress) {
            if(progress == null || progress.length == 0) {
                Logger.log("Background send complete but... nothing returns..");
                return;
            }

            if (progress[0] instanceof OasisException) {
                OasisException e = (OasisException) progress[0];
                if (callback != null && context != null) {
                    try {
                        // The exception supplies its own error Response, so success and failure
                        // both arrive through the same onResponse method.
                        callback.onResponse(e.getErrorResponse(), context);
                    } catch (Exception ee) {
                        Logger.logException(ee.getMessage(), ee);
                    }
                }
                return;
            }

            if (progress[0] instanceof Response) {
                if (callback != null && context != null) {
                    try {
                        callback.onResponse((Response) progress[0], context);
                    } catch (Exception e) {
                        Logger.logException(e.getMessage(), e);
                    }
                }
                return;
            }
        }
    }
}
