/*
 * Stand-in for the app's API server (not available): listens on 127.0.0.1 (or the loopback address given as
 * api.server.host) at the five ServerPorts ports; per
 * connection it reads one JSON Request, answers one JSON Response (see Calls) and closes. Content comes from
 * stubserver/content.json on the class path; members, devices, coupon uses and relocations live in memory.
 * By hand: java -cp <build classes>:<jackson-core-asl and jackson-mapper-asl jars> stubserver.ApiServer
 * Tests: ApiServer.startShared(), then reset() and the helpers below, which do what the dealer would.
 */
package stubserver;

import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.ServerPorts;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

@SuppressWarnings("unchecked")
public class ApiServer {

    /**
     * System property under which the running server's state map is kept. The state holds JDK types only, so a test
     * class loaded by another class loader in the same JVM finds it and shares the server instead of binding again.
     */
    private static final String SHARED = "stubserver.state";

    private static ApiServer shared;

    private final Map<String, Object> state;

    private ApiServer(Map<String, Object> state) {
        this.state = state;
    }

    public static void main(String[] args) throws InterruptedException {
        startShared();
        System.out.println("stubserver: listening on " + System.getProperty("api.server.host", "127.0.0.1") + ", ports " + Arrays.toString(ServerPorts.ports));
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM and returns it; later calls return the running one. Throws
     * IllegalStateException when a port is taken by something else (another process).
     */
    public static ApiServer startShared() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            Object found = properties.get(SHARED);
            if (shared == null || shared.state != found) {
                if (found instanceof Map) {
                    shared = new ApiServer((Map<String, Object>) found);
                } else {
                    ApiServer server = new ApiServer(new HashMap<String, Object>());
                    server.reset();
                    server.listen();
                    properties.put(SHARED, server.state);
                    shared = server;
                }
            }
            return shared;
        }
    }

    /** Closes the ports; the next startShared starts afresh. */
    public void stop() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            Runnable close = (Runnable) state.remove("stop");
            if (close != null) {
                close.run();
            }
            properties.remove(SHARED, state);
            if (shared == this) {
                shared = null;
            }
        }
    }

    /** Members and coupon uses back to the data file's; no devices, no relocations. */
    public void reset() {
        Map<String, Object> content;
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/content.json")) {
            if (in == null) {
                throw new IllegalStateException("stubserver: stubserver/content.json is not on the class path");
            }
            content = new ObjectMapper().readValue(in, Map.class);
        } catch (IOException e) {
            throw new IllegalStateException("stubserver: cannot read stubserver/content.json", e);
        }
        synchronized (state) {
            Map<String, Object> members = new LinkedHashMap<String, Object>();
            int nextMemberNo = 1;
            for (Map<String, Object> member : (List<Map<String, Object>>) content.get("members")) {
                members.put((String) member.get("member_no"), new LinkedHashMap<String, Object>(member));
                nextMemberNo = Math.max(nextMemberNo, Integer.parseInt((String) member.get("member_no")) + 1);
            }
            Map<String, Object> uses = new LinkedHashMap<String, Object>();
            for (Map<String, Object> use : (List<Map<String, Object>>) content.get("coupon_uses")) {
                uses.put(use.get("member_no") + "/" + use.get("coupon_no"), new LinkedHashMap<String, Object>(use));
            }
            state.put("content", content);
            state.put("members", members);
            state.put("uses", uses);
            state.put("devices", new LinkedHashMap<String, Object>());
            state.put("relocations", new LinkedHashMap<String, Object>());
            state.put("next_member_no", nextMemberNo);
            state.put("next_relocate_no", 1);
        }
    }

    /** Makes one call in-process, as the app would over the network. */
    public Response call(String service, String method, Map<String, ?> param) {
        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService(service);
        request.header.setMethod(method);
        request.param.putAll(param);
        return Calls.call(state, request);
    }

    /**
     * Adds a member (fields: nick, real_name, phone_number, membership_code, region_name, car_model, car_year_tp,
     * car_serial_no, and membership_check to override the server's rule) and returns its member_no.
     */
    public String addMember(String kkoMemberNo, Map<String, ?> fields) {
        synchronized (state) {
            if (Calls.memberByKko(state, kkoMemberNo) != null) {
                throw new IllegalStateException("stubserver: kko_member_no " + kkoMemberNo + " is already a member");
            }
            return (String) Calls.addMember(state, kkoMemberNo, fields, fields.get("membership_check")).get("member_no");
        }
    }

    /** A copy of the member with this kko_member_no (member_no and all fields), or null. */
    public Map<String, Object> findMember(String kkoMemberNo) {
        synchronized (state) {
            return copy(Calls.memberByKko(state, kkoMemberNo));
        }
    }

    /** Sets a relocation's status (1 in progress, 2 failed, 3 rejected, 4 approved: the membership becomes valid). */
    public void decideRelocation(String relocateNo, int status) {
        synchronized (state) {
            Map<String, Object> relocation = (Map<String, Object>) Calls.map(state, "relocations").get(relocateNo);
            if (relocation == null || status < 1 || status > 4) {
                throw new IllegalArgumentException("stubserver: no relocation " + relocateNo + " or bad status " + status);
            }
            relocation.put("status", status);
            Map<String, Object> members = Calls.map(state, "members");
            Map<String, Object> owner = (Map<String, Object>) members.get(relocation.get("member_no"));
            if (status == 4 && owner != null) {
                for (Object other : members.values()) {
                    Map<String, Object> member = (Map<String, Object>) other;
                    if (owner.get("membership_code").equals(member.get("membership_code"))) {
                        member.put("membership_check", member == owner ? "Y" : "N");
                    }
                }
            }
        }
    }

    /** A copy of the relocation (relocate_no, member_no, membership_code, status), or null. */
    public Map<String, Object> relocation(String relocateNo) {
        synchronized (state) {
            return copy(Calls.map(state, "relocations").get(relocateNo));
        }
    }

    /** A copy of what the device sent (device_id, push_id, bpinf, ...) with its push_yn, or null. */
    public Map<String, Object> device(String deviceId) {
        synchronized (state) {
            return copy(Calls.map(state, "devices").get(deviceId));
        }
    }

    /** A copy of the member's use of the coupon (member_no, coupon_no, reg_number, device_id), or null. */
    public Map<String, Object> couponUse(String memberNo, String couponNo) {
        synchronized (state) {
            return copy(Calls.map(state, "uses").get(memberNo + "/" + couponNo));
        }
    }

    private static Map<String, Object> copy(Object map) {
        return map == null ? null : new LinkedHashMap<String, Object>((Map<String, Object>) map);
    }

    private void listen() {
        final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
        // The address the app is pointed at (api.server.host), on this machine.
        String host = System.getProperty("api.server.host", "127.0.0.1");
        for (int port : ServerPorts.ports) {
            try {
                ServerSocket socket = new ServerSocket();
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(host, port));
                sockets.add(socket);
            } catch (IOException e) {
                close(sockets);
                throw new IllegalStateException("stubserver: cannot listen on " + host + ":" + port + " (" + e.getMessage()
                        + "): another API server (another process or test run) holds the port; stop it first", e);
            }
        }
        final ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        final List<Thread> acceptors = new ArrayList<Thread>();
        for (final ServerSocket socket : sockets) {
            Thread acceptor = new Thread(() -> accept(socket, mapper), "stubserver-" + socket.getLocalPort());
            acceptor.setDaemon(true);
            acceptor.start();
            acceptors.add(acceptor);
        }
        // A port is free again only once its accepting thread has left accept(), so stop waits for them.
        state.put("stop", (Runnable) () -> {
            close(sockets);
            try {
                for (Thread acceptor : acceptors) {
                    acceptor.join(5000);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    private void accept(ServerSocket server, ObjectMapper mapper) {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread call = new Thread(() -> serve(socket, mapper), "stubserver-call");
                call.setDaemon(true);
                call.start();
            } catch (IOException e) {
                // closed by stop(): the loop ends
            }
        }
    }

    /** Reads exactly one JSON value (the client keeps its side open until it has the answer), answers, closes. */
    private void serve(Socket socket, ObjectMapper mapper) {
        try {
            socket.setSoTimeout(10 * 1000);
            Response response;
            try {
                JsonParser parser = mapper.getJsonFactory().createJsonParser(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Request request = mapper.readValue(parser, Request.class);
                if (request == null) {
                    throw new IOException("no request");
                }
                response = Calls.call(state, request);
            } catch (IOException | RuntimeException e) {
                response = new Response();
                response.header.setCode(ResponseCode.invalid_parameter);
                response.header.setMessage("요청을 읽을 수 없습니다.");
            }
            OutputStream out = socket.getOutputStream();
            out.write(mapper.writeValueAsString(response).getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            close(Arrays.asList(socket));
        }
    }

    private static void close(List<? extends java.io.Closeable> closeables) {
        for (java.io.Closeable closeable : closeables) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
