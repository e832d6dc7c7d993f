/*
 * Stand-in for the donations server: an in-memory replacement of the real API described in
 * shared/api.md, so that the app can be used end to end on this machine. Not the real server.
 * Usage: DonationsServer [port] (default 8080); serves http://127.0.0.1:<port>/api/.
 */
package com.quavovo.donations.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class DonationsServer {

    static class Employee {
        final String code, cnic, mobile, name;
        String password, passcode;
        long cashInHand;

        Employee(String code, String cnic, String mobile, String name, String password) {
            this.code = code; this.cnic = cnic; this.mobile = mobile; this.name = name; this.password = password;
        }
    }

    static class Donation {
        int id, amount, paymentId;
        Employee owner;
        String name, mobile, cnic, receipt, bankName, chequeNo;
        LocalDate recvDate;
        boolean chequeInHand;
        JsonObject body;
    }

    static class Deposit {
        int id, amount;
        Employee owner;
        String slip, date, status, method;
        JsonObject body;
    }

    static class Reject extends RuntimeException {
        final int code;

        Reject(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuu-M-d");
    static final Map<String, Employee> EMPLOYEES = new LinkedHashMap<>();
    static final String[] DONATION_TYPES = {"Zakat", "Sadqa", "General Donation"};
    static final String[] PURPOSES = {"Education", "Health", "Orphan Care"};
    static final String[] PAYMENT_TYPES = {"cash", "cheque", "pay order/demand draft"};
    static final String[] ACCOUNTS = {"Meezan Bank 0101-0100123456", "HBL 1234-7900456789"};
    static final Map<String, Employee> TOKENS = new HashMap<>();
    static final List<Donation> DONATIONS = new ArrayList<>();
    static final List<Deposit> DEPOSITS = new ArrayList<>();
    static final List<JsonObject> DISPUTES = new ArrayList<>();
    static final Random RANDOM = new Random();

    static {
        addEmployee(new Employee("E1001", "35202-1234567-1", "03001234567", "Ali Raza", "1234"));
        addEmployee(new Employee("E1002", "35202-7654321-3", "03007654321", "Sara Khan", null));
    }

    static void addEmployee(Employee e) {
        EMPLOYEES.put(e.code, e);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", DonationsServer::handle);
        server.start();
        System.out.println("Donations stand-in server on http://127.0.0.1:" + port + "/api/");
    }

    static void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring("/api/".length());
        Object[] reply;
        try {
            reply = route(route, ex);
        } catch (Reject r) {
            reply = meta(r.code, r.getMessage(), null);
        } catch (RuntimeException e) {
            reply = meta(400, "Bad request", null);
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        int code = (Integer) reply[0];
        boolean ok = code == 200 || code == 201;
        m.put("meta", map("code", code, "message", reply[1], "error", ok ? "" : reply[1]));
        m.put("data", reply[2]);
        byte[] out = GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Object[] route(String route, HttpExchange ex) throws IOException {
        switch (route) {
            case "POST login": return login(body(ex));
            case "POST register": return register(body(ex));
            case "GET getdonations": return getDonations(user(ex), query(ex));
            case "POST postdonation": return postDonation(user(ex), body(ex));
            case "GET getcih": return meta(200, "Cash in hand", map("cash_in_hand", String.valueOf(user(ex).cashInHand)));
            case "POST postcih": return postCih(user(ex), body(ex));
            case "GET getdepositslips": return getDepositSlips(user(ex));
            case "GET getchequelist": return getChequeList(user(ex));
            case "POST postdonationdispute": return dispute(user(ex), body(ex), true);
            case "POST postdepositdispute": return dispute(user(ex), body(ex), false);
            default: return null;
        }
    }

    static Object[] meta(int code, String text, Object data) {
        return new Object[]{code, text, data};
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Employee user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? "" : auth.replaceFirst("(?i)^Bearer\\s+", "").trim();
        Employee e = TOKENS.get(token);
        if (e == null) throw new Reject(401, "Unauthorized: please log in again");
        return e;
    }

    static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement el = JsonParser.parseString(text);
        if (!el.isJsonObject()) throw new Reject(400, "Request body must be a JSON object");
        return el.getAsJsonObject();
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The value of a key as a trimmed string; "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement el = o.get(key);
        return el == null || el.isJsonNull() ? "" : el.getAsJsonPrimitive().getAsString().trim();
    }

    static int whole(String value, String what) {
        if (!value.matches("\\d{1,9}") || Integer.parseInt(value) == 0)
            throw new Reject(400, what + " must be a whole number greater than 0");
        return Integer.parseInt(value);
    }

    /** A 1-based index into list from an id string, or 0 when it names nothing there. */
    static int index(String id, String[] list) {
        return id.matches("\\d{1,9}") && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= list.length
                ? Integer.parseInt(id) : 0;
    }

    static LocalDate date(String value, String what) {
        try {
            return LocalDate.parse(value, DATE);
        } catch (RuntimeException e) {
            throw new Reject(400, what + " must be a date like 2024-03-5");
        }
    }

    static Object[] login(JsonObject req) {
        Employee e = EMPLOYEES.get(str(req, "emp_code"));
        if (e == null || e.password == null || !e.password.equals(str(req, "password")))
            return meta(401, "Invalid employee code or password", null);
        return meta(200, "Logged in", session(e));
    }

    static Map<String, Object> session(Employee e) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, e);
        List<Object> types = new ArrayList<>(), purposes = new ArrayList<>(), payments = new ArrayList<>(), accounts = new ArrayList<>();
        for (int i = 0; i < DONATION_TYPES.length; i++) types.add(map("id", String.valueOf(i + 1), "donation_type", DONATION_TYPES[i]));
        for (int i = 0; i < PURPOSES.length; i++) purposes.add(map("id", String.valueOf(i + 1), "donation_purpose", PURPOSES[i]));
        for (int i = 0; i < PAYMENT_TYPES.length; i++) payments.add(map("id", i + 1, "payment_method", PAYMENT_TYPES[i]));
        for (int i = 0; i < ACCOUNTS.length; i++) accounts.add(map("id", i + 1, "account_type", ACCOUNTS[i]));
        return map("message", "", "donation_types", types, "purposes", purposes, "payment_types", payments,
                "accounts", accounts, "access_token", token,
                "user", map("access_token", token, "name", e.name, "emp_code", e.code));
    }

    static Object[] register(JsonObject req) {
        Employee e = EMPLOYEES.get(str(req, "emp_code"));
        if (e == null || !e.cnic.equals(str(req, "cnic")))
            return meta(401, "No employee with this code and CNIC", null);
        String code = str(req, "code");
        if (code.isEmpty()) {
            e.passcode = String.format("%04d", RANDOM.nextInt(10000));
            // No SMS is sent in this stub: the passcode is only printed to this process's standard
            // output. The app's SmsReceiver therefore never fires during registration, and the
            // four-digit code has to be read from the console and typed in by hand.
            System.out.println("SMS to " + e.mobile + ": Your passcode is " + e.passcode);
            return meta(200, "Passcode sent", map("message", "A passcode has been sent to " + e.mobile));
        }
        if (!code.equals(e.passcode)) return meta(401, "Wrong passcode", null);
        e.password = e.passcode;
        e.passcode = null;
        return meta(200, "Registered", session(e));
    }

    static Object[] getDonations(Employee e, Map<String, String> q) {
        String from = q.getOrDefault("from_date", "").trim(), to = q.getOrDefault("to_date", "").trim();
        String method = q.getOrDefault("payment_method", "all").trim();
        LocalDate fromDate = from.isEmpty() ? null : date(from, "from_date");
        LocalDate toDate = to.isEmpty() ? null : date(to, "to_date");
        List<Object> list = new ArrayList<>();
        for (Donation d : newestFirst()) {
            if (d.owner != e || fromDate != null && d.recvDate.isBefore(fromDate) || toDate != null && d.recvDate.isAfter(toDate))
                continue;
            String type = PAYMENT_TYPES[d.paymentId - 1];
            if (!method.isEmpty() && !method.equalsIgnoreCase("all") && !method.equalsIgnoreCase(type)) continue;
            list.add(map("id", d.id, "name", d.name, "type", type, "amount", d.amount, "recv_date", d.recvDate.toString(),
                    "cnic", d.cnic, "receipt_no", d.receipt, "mobile", d.mobile));
        }
        return list.isEmpty() ? meta(204, "No donations found", null) : meta(200, "Donations", list);
    }

    static List<Donation> newestFirst() {
        List<Donation> list = new ArrayList<>(DONATIONS);
        list.sort(Comparator.comparing((Donation d) -> d.recvDate).thenComparingInt(d -> d.id).reversed());
        return list;
    }

    static Object[] postDonation(Employee e, JsonObject req) {
        Donation d = new Donation();
        d.name = str(req, "name");
        if (d.name.isEmpty()) throw new Reject(400, "Donor name is required");
        d.amount = whole(str(req, "credit"), "Amount");
        if (index(str(req, "donation_type_id"), DONATION_TYPES) == 0) throw new Reject(400, "Unknown donation type");
        if (index(str(req, "purpose_id"), PURPOSES) == 0) throw new Reject(400, "Unknown purpose");
        d.paymentId = index(str(req, "payment_id"), PAYMENT_TYPES);
        if (d.paymentId == 0) throw new Reject(400, "Unknown payment type");
        String recv = str(req, "recv_date");
        d.recvDate = recv.isEmpty() ? LocalDate.now() : date(recv, "recv_date");
        d.id = DONATIONS.size() + 1;
        d.owner = e;
        d.receipt = String.format("RCP-%06d", d.id);
        d.mobile = str(req, "mobile");
        d.cnic = str(req, "cnic");
        d.bankName = str(req, "bank_name");
        d.chequeNo = str(req, "cheque_draft_no");
        d.body = req;
        if (d.paymentId == 1) e.cashInHand += d.amount;
        else d.chequeInHand = true;
        DONATIONS.add(d);
        return meta(201, "Donation posted", map("message", "Donation of Rs. " + d.amount + " posted, receipt no " + d.receipt));
    }

    static Object[] postCih(Employee e, JsonObject req) {
        if (index(str(req, "account_id"), ACCOUNTS) == 0) throw new Reject(400, "Unknown account");
        int amount = whole(str(req, "amount"), "Amount");
        String type = str(req, "deposit_type");
        if (type.equals("cash")) {
            if (amount > e.cashInHand) throw new Reject(400, "Amount is more than the cash in hand (Rs. " + e.cashInHand + ")");
            e.cashInHand -= amount;
        } else if (type.equals("cheque")) {
            String id = str(req, "donation_id");
            Donation cheque = DONATIONS.stream().filter(d -> d.owner == e && d.chequeInHand && String.valueOf(d.id).equals(id))
                    .findFirst().orElseThrow(() -> new Reject(400, "No such cheque in hand"));
            cheque.chequeInHand = false;
        } else {
            throw new Reject(400, "deposit_type must be cash or cheque");
        }
        Deposit p = new Deposit();
        p.id = DEPOSITS.size() + 1;
        p.owner = e;
        p.slip = str(req, "deposit_slip");
        p.date = str(req, "deposit_date");
        p.amount = amount;
        p.status = "pending";
        p.method = type;
        p.body = req;
        DEPOSITS.add(p);
        return meta(201, "Deposit recorded", map("message", "Deposit of Rs. " + amount + " submitted"));
    }

    static Object[] getDepositSlips(Employee e) {
        List<Object> list = new ArrayList<>();
        for (int i = DEPOSITS.size() - 1; i >= 0; i--) {
            Deposit p = DEPOSITS.get(i);
            if (p.owner == e) list.add(map("id", p.id, "deposit_slip", p.slip, "deposit_date", p.date,
                    "deposit_amount", p.amount, "status", p.status, "payment_method", p.method));
        }
        return list.isEmpty() ? meta(204, "No deposit slips found", null) : meta(200, "Deposit slips", map("details", list));
    }

    static Object[] getChequeList(Employee e) {
        List<Object> list = new ArrayList<>();
        for (Donation d : newestFirst()) {
            if (d.owner == e && d.chequeInHand) list.add(map("id", d.id, "name", d.name, "amount", d.amount,
                    "bank_name", d.bankName, "cheque_draft_no", d.chequeNo, "recv_date", d.recvDate.toString()));
        }
        return list.isEmpty() ? meta(204, "No cheques in hand", null) : meta(200, "Cheques in hand", map("cheque_list", list));
    }

    static Object[] dispute(Employee e, JsonObject req, boolean ofDonation) {
        String id = str(req, "donation_id");
        boolean found = ofDonation
                ? DONATIONS.stream().anyMatch(d -> d.owner == e && String.valueOf(d.id).equals(id))
                : DEPOSITS.stream().anyMatch(p -> p.owner == e && String.valueOf(p.id).equals(id));
        if (!found) throw new Reject(400, ofDonation ? "No such donation" : "No such deposit slip");
        if (str(req, "type").isEmpty()) throw new Reject(400, "Dispute type is required");
        req.addProperty("of", ofDonation ? "donation" : "deposit");
        req.addProperty("emp_code", e.code);
        DISPUTES.add(req);
        return meta(201, "Dispute recorded", map("message", "Your dispute has been submitted"));
    }
}
