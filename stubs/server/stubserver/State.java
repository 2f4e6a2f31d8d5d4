/*
 * Keeps the stub backend's users, devices, coupons, redemptions, tracks, referrals and settings in
 * memory and answers XML-RPC calls against them. call checks the envelope's account: the two
 * simulator methods are checked against the simulator entry and get an XML-RPC fault on a
 * mismatch, while every other method is checked against the remote user and pass from the features
 * text and gets a fail_ reply on a mismatch. run then picks the method by name and reads its
 * positional string arguments. A Fail, a number that does not parse or a missing argument turns
 * into a fail_<method>:<message> reply, and most methods otherwise answer success_<method> with
 * named members, nesting XML documents as escaped strings. Session tokens come from login,
 * registration and phone confirmation and last thirty days; auth looks them up, and emp
 * additionally requires an employee. call and lastCode are synchronized on the instance, so those
 * calls reach the maps one at a time.
 */
package stubserver;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * The stub backend's data, kept in memory: seeded from stubs/server/seed.xml at each start and
 * changed by the jdr_* methods. call() answers one method with the reply text the app parses.
 */
class State {
    static final String NEVER = "0000-00-00 00:00:00";
    static final long DAY = 86400000L, TOKEN_LIFE = 30 * DAY, CODE_LIFE = 900000L;
    final SimpleDateFormat F = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final SecureRandom rnd = new SecureRandom();

    static class Fail extends RuntimeException { Fail(String m) { super(m); } }
    static class User { int id, punches, points; boolean employee, pwchange; Map<String, String> f = new HashMap<>();
        String g(String k) { String v = f.get(k); return v == null ? "" : v; } }
    static class Device { String token = "", hw = "", os = "", type = ""; int user = -1, status, location; long time; }
    static class Coupon { int id, type, max; Map<String, String> f; }
    static class Redemption { int id, user, coupon, instance, status = 1; long created; String device; }
    static class Member { int id, user, prom; String trigger, exp; }
    static class Referral { int id, sender; String phone, name; boolean used; }

    final TreeMap<Integer, User> users = new TreeMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, Object[]> tokens = new HashMap<>();           // token -> {user id, expiry ms}
    final Map<String, Object[]> codes = new HashMap<>();            // phone -> {code, expiry ms}
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, int[]> pending = new HashMap<>();             // phone -> {signup points, punches}
    final TreeMap<Integer, Coupon> coupons = new TreeMap<>();
    final List<Redemption> redemptions = new ArrayList<>();
    final TreeMap<Integer, Map<String, String>> tracks = new TreeMap<>();
    final TreeMap<Integer, Member> members = new TreeMap<>();
    final List<Referral> referrals = new ArrayList<>();
    final List<Map<String, String>> notifications = new ArrayList<>();
    final List<String> demoRequests = new ArrayList<>();
    final Map<Integer, Map<String, String>> versions = new HashMap<>();
    Map<String, String> card, social, email, sim;
    String serverFiles, features, apiUser, apiPass;
    byte[][] simImages;
    int memberSeq;

    State(String seedText, String featuresText) throws Exception {
        F.setLenient(false);
        features = featuresText == null ? "" : featuresText;
        apiUser = value(features, "Feature_remote_user");
        apiPass = value(features, "Feature_remote_pass");
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new java.io.StringReader(seedText))).getDocumentElement();
        for (Map<String, String> a : all(root, "user")) {
            User u = new User();
            u.id = Integer.parseInt(a.remove("id"));
            u.punches = num(a.getOrDefault("punches", "0"));
            u.points = num(a.getOrDefault("points", "0"));
            u.employee = "true".equals(a.get("employee"));
            u.pwchange = "true".equals(a.get("pwchange"));
            if (a.containsKey("token")) tokens.put(a.get("token"), new Object[]{u.id, F.parse(a.get("expires")).getTime()});
            u.f = a;
            users.put(u.id, u);
        }
        for (Map<String, String> a : all(root, "device")) {
            Device d = device(a.get("id"));
            d.user = num(a.get("user"));
            d.status = num(a.getOrDefault("status", "0"));
            d.location = num(a.getOrDefault("location", "0"));
            d.time = now();
        }
        for (Map<String, String> a : all(root, "coupon")) {
            Coupon c = new Coupon();
            c.id = num(a.get("id")); c.type = num(a.get("coupon_type")); c.max = num(a.get("max")); c.f = a;
            coupons.put(c.id, c);
        }
        for (Map<String, String> a : all(root, "redemption"))
            redeem(num(a.get("id")), num(a.get("user")), num(a.get("coupon")), num(a.get("instance")), a.get("device"));
        for (Map<String, String> a : all(root, "track")) tracks.put(num(a.get("prom_id")), a);
        for (Map<String, String> a : all(root, "member"))
            member(num(a.get("id")), num(a.get("user")), num(a.get("prom")), a.get("trigger"), a.get("expiration"));
        notifications.addAll(all(root, "notification"));
        for (Map<String, String> a : all(root, "version")) versions.put(num(a.get("platform")), a);
        card = all(root, "punchcard").get(0);
        social = all(root, "social").get(0);
        email = all(root, "emailsettings").get(0);
        sim = all(root, "simulator").get(0);
        serverFiles = seedText.substring(seedText.indexOf("<server-files>") + 14, seedText.indexOf("</server-files>"));
        int[][] img = {{96, 96, 0xD32F2F}, {64, 64, 0xFFF3E0}, {72, 72, 0x1976D2}, {320, 160, 0x388E3C}, {180, 320, 0x7B1FA2}};
        simImages = new byte[5][];
        for (int i = 0; i < 5; i++) simImages[i] = StubServer.png(img[i][0], img[i][1], img[i][2]);
    }

    static List<Map<String, String>> all(Element root, String tag) {
        List<Map<String, String>> r = new ArrayList<>();
        NodeList nl = root.getElementsByTagName(tag);
        for (int i = 0; i < nl.getLength(); i++) {
            Map<String, String> m = new LinkedHashMap<>();
            NamedNodeMap at = nl.item(i).getAttributes();
            for (int j = 0; j < at.getLength(); j++) m.put(at.item(j).getNodeName(), at.item(j).getNodeValue());
            r.add(m);
        }
        return r;
    }

    /** Value of "Key=Value;" in the features text, null when absent. */
    static String value(String text, String key) {
        int i = text.indexOf(key + "=");
        return i < 0 ? null : text.substring(i + key.length() + 1, text.indexOf(';', i));
    }

    // ---- helpers ----
    static int num(String s) { return Integer.parseInt(s.trim()); }
    long now() { return System.currentTimeMillis(); }
    String fmt(long t) { return F.format(new Date(t)); }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    Device device(String id) {
        if (id == null || id.trim().isEmpty()) throw new Fail("Missing device id");
        return devices.computeIfAbsent(id, k -> new Device());
    }

    User user(String id) {
        User u = users.get(num(id));
        if (u == null) throw new Fail("Unknown user");
        return u;
    }

    User auth(String token) {
        Object[] t = tokens.get(token);
        if (t == null || (Long) t[1] < now()) throw new Fail("Invalid or expired token");
        return users.get((Integer) t[0]);
    }

    User emp(String token) {
        User u = auth(token);
        if (!u.employee) throw new Fail("Employee login required");
        return u;
    }

    String phone(String s) {
        String d = s.replaceAll("[^0-9]", "");
        if (d.length() == 11 && d.startsWith("1")) d = d.substring(1);
        if (d.length() != 10) throw new Fail("Invalid phone number");
        return d;
    }

    User byPhone(String p) {
        for (User u : users.values()) if (u.g("phone").equals(p)) return u;
        return null;
    }

    /** A date in the app's format, or the one special value allowed ("" or NEVER). */
    String date(String s, String special) {
        s = s.trim();
        if (s.equals(special)) return s;
        try { F.parse(s); return s; } catch (ParseException e) { throw new Fail("Invalid date"); }
    }

    void checkCard(String id) { if (num(id) != num(card.get("id"))) throw new Fail("Unknown punch card"); }

    String issueToken(User u) {
        String t = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        tokens.put(t, new Object[]{u.id, now() + TOKEN_LIFE});
        return t;
    }

    void registerDevice(String id, User u, String token, String hw, String os, String type) {
        if (id.trim().isEmpty()) return; // a login without a device id registers no device
        Device d = device(id);
        d.user = u.id; d.token = token; d.hw = hw; d.os = os; d.type = type; d.status = 5; d.time = now();
    }

    User newUser(Map<String, String> f) {
        User u = new User();
        u.id = users.lastKey() + 1;
        u.f = f;
        int[] p = pending.remove(u.g("phone"));
        if (p != null) { u.points += p[0]; u.punches += p[1]; }
        users.put(u.id, u);
        return u;
    }

    Redemption redeem(int id, int user, int coupon, int instance, String device) {
        Redemption r = new Redemption();
        r.id = id; r.user = user; r.coupon = coupon; r.instance = instance; r.device = device; r.created = now();
        redemptions.add(r);
        return r;
    }

    Member member(int id, int user, int prom, String trigger, String exp) {
        Member m = new Member();
        m.id = id; m.user = user; m.prom = prom; m.trigger = trigger; m.exp = exp;
        members.put(id, m);
        memberSeq = Math.max(memberSeq, id);
        return m;
    }

    /** {coupon id, instance id} pairs offered to a user (null = guest). */
    List<int[]> offers(User u) {
        List<int[]> r = new ArrayList<>();
        for (Coupon c : coupons.values()) if (c.type == 1) r.add(new int[]{c.id, 0});
        if (u != null) for (Referral f : referrals) {
            if (f.phone.equals(u.g("phone"))) r.add(new int[]{num(social.get("friend_coupon")), f.id});
            if (f.sender == u.id && f.used) r.add(new int[]{num(social.get("sender_coupon")), f.id});
        }
        return r;
    }

    int used(User u, int coupon, int instance) {
        int n = 0;
        if (u != null) for (Redemption r : redemptions) if (r.user == u.id && r.coupon == coupon && r.instance == instance) n++;
        return n;
    }

    boolean running(Coupon c) {
        try {
            long t = now();
            return F.parse(c.f.get("start")).getTime() < t && (c.f.get("end").equals("(null)") || t < F.parse(c.f.get("end")).getTime());
        } catch (ParseException e) { return false; }
    }

    // The coupon and message readers turn every '&' into "&amp;" themselves, so '&' stays bare there.
    static String tags(boolean bareAmp, String... kv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            String v = esc(kv[i + 1] == null ? "" : kv[i + 1]);
            b.append('<').append(kv[i]).append('>').append(bareAmp ? v.replace("&amp;", "&") : v).append("</").append(kv[i]).append('>');
        }
        return b.toString();
    }

    String couponsXml(User u) {
        StringBuilder b = new StringBuilder("<coupon-file><coupons>");
        for (int[] o : offers(u)) {
            Coupon c = coupons.get(o[0]);
            b.append("<coupon>").append(tags(true, "id", "" + c.id, "title", c.f.get("title"), "subtitle", c.f.get("subtitle"),
                    "image", c.f.get("image"), "type", "", "action", "", "description", c.f.get("description"),
                    "start_date", c.f.get("start"), "end_date", c.f.get("end"), "max_num_redemptions", "" + c.max,
                    "cur_num_redemptions", "" + used(u, c.id, o[1]), "coupon_type", "" + c.type, "instance_id", "" + o[1])).append("</coupon>");
        }
        return b.append("</coupons></coupon-file>").toString();
    }

    String messagesXml(int uid) {
        StringBuilder b = new StringBuilder("<message-file><messages>");
        for (Map<String, String> n : notifications) {
            int to = num(n.get("user"));
            if (to == 0 || to == uid) b.append("<message>").append(tags(true, "title", n.get("title"), "subtitle", n.get("subtitle"),
                    "image", n.get("image"), "type", n.get("type"), "action", n.get("action"), "description", n.get("description"))).append("</message>");
        }
        return b.append("</messages></message-file>").toString();
    }

    String usersXml(Collection<User> list) {
        TreeMap<Integer, User> sorted = new TreeMap<>();
        for (User u : list) sorted.put(u.id, u);
        StringBuilder b = new StringBuilder("<users-file><users>");
        for (User u : sorted.values())
            b.append("<user>").append(tags(false, "id", "" + u.id, "username", u.g("username"), "phone", u.g("phone"), "email", u.g("email"),
                    "birthday", u.g("birthday"), "anniversary", u.g("anniversary"), "first_name", u.g("first_name"), "last_name", u.g("last_name"),
                    "punch_name", card.get("name"), "punch_message", card.get("message"), "punch_num_req_punches", card.get("required"),
                    "punch_cur_num_punches", "" + u.punches, "punch_id", card.get("id"), "rewards_cur_num_points", "" + u.points)).append("</user>");
        return b.append("</users></users-file>").toString();
    }

    String trackTags(Map<String, String> t) {
        return tags(false, "name", t.get("name"), "img_url", t.get("img_url"), "description", t.get("description"), "prom_id", t.get("prom_id"));
    }

    List<User> usersOfDevices(int status, long since, boolean located) {
        List<User> r = new ArrayList<>();
        for (Device d : devices.values())
            if (d.status == status && d.time >= since && (!located || d.location > 0) && users.containsKey(d.user)) r.add(users.get(d.user));
        return r;
    }

    Member membership(User u, String id) {
        Member m = members.get(num(id));
        if (m == null || m.user != u.id) throw new Fail("Unknown track membership");
        return m;
    }

    // ---- replies ----
    static String reply(Object... kv) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><params><param><value><struct>");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String t = v instanceof Integer ? "int" : v instanceof byte[] ? "base64" : "string";
            String s = v instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) v) : esc(String.valueOf(v));
            b.append("<member><name>").append(kv[i]).append("</name><value><").append(t).append('>').append(s)
                    .append("</").append(t).append("></value></member>");
        }
        return b.append("</struct></value></param></params></methodResponse>").toString();
    }

    static String ok(String m, Object... kv) {
        Object[] a = new Object[kv.length + 2];
        a[0] = "response"; a[1] = "success_" + m;
        System.arraycopy(kv, 0, a, 2, kv.length);
        return reply(a);
    }

    // The app strips one character too many from this method's error (its prefix ends in ':'), so
    // its message starts with a space.
    static String fail(String m, String msg) { return reply("response", "fail_" + m + ":" + (m.equals("jdr_set_user_birthday") ? " " : "") + msg); }

    static String fault(int code, String msg) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><fault><value><struct><member><name>faultCode</name><value><int>" + code
                + "</int></value></member><member><name>faultString</name><value><string>" + esc(msg) + "</string></value></member></struct></value></fault></methodResponse>";
    }

    /** Answers one XML-RPC call; user/pass are the remote account of the envelope. */
    synchronized String call(String user, String pass, String m, String[] a) {
        boolean simMethod = m.equals("jdr_get_simulation_info") || m.equals("jdr_request_app_demo");
        if (simMethod) {
            String want = sim.get(m.equals("jdr_request_app_demo") ? "demo_user" : "user");
            if (!want.equals(user) || !sim.get("pass").equals(pass)) return fault(403, "Invalid API credentials");
        } else if (apiUser == null || !apiUser.equals(user) || !apiPass.equals(pass)) return fail(m, "Invalid API credentials");
        try {
            return run(m, a);
        } catch (Fail f) {
            return fail(m, f.getMessage());
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return fail(m, "Bad argument");
        }
    }

    String run(String m, String[] a) {
        User u, e;
        switch (m) {
            case "jdr_set_user_tracking_status_by_device": {
                Device d = device(a[1]);
                d.status = num(a[0]); d.time = now();
                if (users.containsKey(num(a[2]))) d.user = num(a[2]);
                return ok(m);
            }
            case "jdr_set_user_location": {
                int st = num(a[0]), loc = num(a[3]);
                u = user(a[2]);
                Device d = device(a[1]);
                d.status = st; d.location = loc; d.user = u.id; d.time = now();
                return ok(m);
            }
            case "jdr_get_user_data":
                return ok(m, "subject", email.get("subject"), "body1", email.get("body1"), "body2", email.get("body2"),
                        "link_text", email.get("link_text"), "link_url", email.get("link_url"), "referral_image", email.get("referral_image"),
                        "follow_p", email.get("follow_p"), "follow_f", email.get("follow_f"), "follow_i", email.get("follow_i"), "follow_t", email.get("follow_t"));
            case "jdr_get_dynamic_features_xml": // the payload must be the reply's first <string>
                return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><params><param><value><string>"
                        + esc("<server-files>" + couponsXml(null) + messagesXml(0) + serverFiles + "</server-files>")
                        + "</string></value></param></params></methodResponse>";
            case "jdr_get_current_coupons_for_user":
                return ok(m, "coupons_xml_file", couponsXml(num(a[0]) == -1 ? null : user(a[0])));
            case "jdr_get_current_notifications_for_user":
                if (num(a[0]) != -1) user(a[0]);
                return ok(m, "messages_xml_file", messagesXml(num(a[0])));
            case "jdr_get_social_coupon_settings":
            case "jdr_get_num_available_social_coupons": {
                u = auth(a[0]);
                int n = 0;
                for (Referral f : referrals) if (f.sender == u.id) n++;
                Object[] r = {"num_social_coupons_created", "" + n, "num_max_social_coupons", social.get("max"), "message", social.get("message"), "share_message", social.get("share_message")};
                return ok(m, m.equals("jdr_get_social_coupon_settings") ? r : Arrays.copyOf(r, 4));
            }
            case "jdr_create_new_social_coupon": {
                u = auth(a[0]);
                int n = 0, max = num(social.get("max"));
                for (Referral f : referrals) if (f.sender == u.id) n++;
                if (max > 0 && n >= max) throw new Fail("Referral Coupon Limit Reached");
                String p = phone(a[1]);
                if (p.equals(u.g("phone"))) throw new Fail("You cannot refer yourself");
                for (Referral f : referrals) if (f.phone.equals(p)) throw new Fail("Phone Already Referred");
                Referral f = new Referral();
                f.id = referrals.size() + 1; f.sender = u.id; f.phone = p; f.name = a[2];
                referrals.add(f);
                System.out.println("[stubserver] SMS to " + p + ": " + u.g("username") + " sent you a referral coupon");
                return ok(m);
            }
            case "jdr_request_coupon_redemption": {
                int type = num(a[0]), cid = num(a[1]), inst = num(a[4]);
                u = user(a[2]);
                Coupon c = coupons.get(cid);
                boolean offered = false;
                for (int[] o : offers(u)) offered |= o[0] == cid && o[1] == inst;
                if (c == null || c.type != type || !offered) throw new Fail("Coupon not available");
                if (!running(c)) throw new Fail("Coupon expired");
                if (c.max > 0 && used(u, cid, inst) >= c.max) throw new Fail("Coupon already used");
                redeem(redemptions.size() + 1, u.id, cid, inst, a[3]);
                if (c.type == 2) for (Referral f : referrals) if (f.id == inst) f.used = true;
                return ok(m);
            }
            case "jdr_get_coupons_pending_redemption": {
                emp(a[0]);
                StringBuilder b = new StringBuilder("<coupons-file><coupons>");
                for (Redemption r : redemptions) {
                    if (r.status != 1 || r.created < now() - DAY) continue;
                    Coupon c = coupons.get(r.coupon);
                    User ru = users.get(r.user);
                    b.append("<coupon>").append(tags(false, "user_id", "" + r.user, "username", ru == null ? "" : ru.g("username"),
                            "title", c.f.get("title"), "image", c.f.get("image"), "subtitle", c.f.get("subtitle"), "type", "", "action", "",
                            "description", c.f.get("description"), "employee_instructions", c.f.get("instructions"),
                            "status_id", "" + r.status, "redemption_id", "" + r.id)).append("</coupon>");
                }
                return ok(m, "coupons_redemptions", b.append("</coupons></coupons-file>").toString());
            }
            case "jdr_confirm_coupon_redemption": {
                emp(a[0]);
                int id = num(a[1]);
                for (Redemption r : redemptions) if (r.id == id && r.status == 1) { r.status = 2; return ok(m); }
                throw new Fail("Unknown redemption");
            }
            case "jdr_get_app_user_permission_info":
                u = auth(a[0]);
                return ok(m, "token", a[0], "is_employee", "" + u.employee, "is_password_change_required", "" + u.pwchange);
            case "jdr_update_user_password":
                u = auth(a[0]);
                if (a[1].length() < 4) throw new Fail("Password too short");
                u.f.put("password", a[1]); u.pwchange = false;
                return ok(m);
            case "jdr_get_users_with_device_tracking_status_inside_time_frame":
                emp(a[1]);
                return ok(m, "users_xml_file", usersXml(usersOfDevices(num(a[0]), now() - num(a[2]) * 3600000L, false)));
            case "jdr_get_users_with_current_device_tracking_status":
            case "jdr_get_users_with_current_device_location":
                emp(a[1]);
                return ok(m, "users_xml_file", usersXml(usersOfDevices(num(a[0]), Long.MIN_VALUE, m.endsWith("location"))));
            case "jdr_find_users_by_phone":
            case "jdr_find_users_by_username": {
                emp(a[1]);
                boolean byPhone = m.endsWith("phone");
                String s = byPhone ? a[0].replaceAll("[^0-9]", "") : a[0].trim().toLowerCase();
                if (s.isEmpty()) throw new Fail("Enter part of a " + (byPhone ? "phone number" : "username"));
                List<User> r = new ArrayList<>();
                for (User x : users.values()) if (x.g(byPhone ? "phone" : "username").toLowerCase().contains(s)) r.add(x);
                return ok(m, "users_xml_file", usersXml(r));
            }
            case "jdr_get_tracks_for_app": {
                emp(a[0]);
                StringBuilder b = new StringBuilder("<tracks-file><tracks>");
                for (Map<String, String> t : tracks.values()) b.append("<track>").append(trackTags(t)).append("</track>");
                return ok(m, "tracks_xml", b.append("</tracks></tracks-file>").toString());
            }
            case "jdr_get_tracks_by_user": {
                e = auth(a[0]);
                u = user(a[1]);
                if (!e.employee && e.id != u.id) throw new Fail("Not allowed");
                StringBuilder b = new StringBuilder("<user-tracks-file><tracks>");
                for (Member x : members.values()) {
                    if (x.user != u.id) continue;
                    Map<String, String> t = tracks.get(x.prom);
                    b.append("<track>").append(trackTags(t)).append(tags(false, "track_member_id", "" + x.id,
                            "trigger_name", t.get("trigger_name"), "trigger_date", x.trigger, "expiration_date", x.exp)).append("</track>");
                }
                return ok(m, "user_tracks_xml", b.append("</tracks></user-tracks-file>").toString());
            }
            case "jdr_remote_add_user_to_track": {
                emp(a[3]);
                u = user(a[0]);
                int prom = num(a[1]);
                if (!tracks.containsKey(prom)) throw new Fail("Unknown track");
                for (Member x : members.values()) if (x.user == u.id && x.prom == prom) throw new Fail("User already in track");
                member(memberSeq + 1, u.id, prom, date(a[2], null), NEVER);
                return ok(m);
            }
            case "jdr_remote_update_user_track_date":
                emp(a[3]);
                membership(user(a[0]), a[1]).trigger = date(a[2], null);
                return ok(m);
            case "jdr_remote_update_user_track_expiration":
                emp(a[3]);
                membership(user(a[0]), a[1]).exp = date(a[2], NEVER);
                return ok(m);
            case "jdr_remote_remove_user_from_track":
                emp(a[2]);
                members.remove(membership(user(a[0]), a[1]).id);
                return ok(m);
            case "jdr_set_user_birthday":
                auth(a[0]).f.put("birthday", date(a[1], ""));
                return ok(m);
            case "jdr_set_user_birthday_by_admin":
            case "jdr_set_user_anniversary_by_admin":
                emp(a[0]);
                user(a[2]).f.put(m.contains("birthday") ? "birthday" : "anniversary", date(a[1], ""));
                return ok(m);
            case "jdr_set_user_username_by_admin": {
                emp(a[0]);
                u = user(a[2]);
                String n = a[1].trim();
                if (n.isEmpty()) throw new Fail("Username is empty");
                for (User x : users.values()) if (x != u && x.g("username").equalsIgnoreCase(n)) throw new Fail("Username already taken");
                u.f.put("username", n);
                return ok(m);
            }
            case "jdr_set_user_phonenumber_by_admin": {
                emp(a[0]);
                u = user(a[2]);
                String p = phone(a[1]);
                User x = byPhone(p);
                if (x != null && x != u) throw new Fail("Phone number already in use");
                u.f.put("phone", p);
                return ok(m);
            }
            case "jdr_update_manual_punch_data_and_get_punch_data":
                u = user(a[3]);
                u.punches = Math.max(0, u.punches + num(a[0]) - num(a[1]));
                return ok(m, "num_manual_punches_to_keep", 0, "num_punches_redeemed_to_keep", 0, "num_unredeemed_punches_after_update", u.punches);
            case "jdr_update_manual_reward_points_and_get_reward_data":
                u = user(a[2]);
                u.points += num(a[0]);
                return ok(m, "local_points_to_keep", "0", "total_points_on_server", "" + u.points);
            case "jdr_set_signup_reward_points":
            case "jdr_set_signup_reward_punches": {
                emp(a[0]);
                String p = phone(a[1]);
                boolean points = m.endsWith("points");
                if (!points) checkCard(a[2]);
                int n = num(a[points ? 2 : 3]);
                if (n <= 0) throw new Fail("Bad amount");
                u = byPhone(p);
                if (u != null) { if (points) u.points += n; else u.punches += n; }
                else pending.computeIfAbsent(p, k -> new int[2])[points ? 0 : 1] += n;
                return ok(m);
            }
            case "jdr_remote_reward_user_points": {
                emp(a[0]);
                u = user(a[1]);
                int n = num(a[2]);
                if (u.points + n < 0) throw new Fail("Not enough points");
                u.points += n;
                return ok(m);
            }
            case "jdr_remote_punch_user":
            case "jdr_remote_redeem_punches_for_user": {
                emp(a[0]);
                u = user(a[1]);
                checkCard(a[2]);
                int n = num(a[3]);
                if (n <= 0) throw new Fail("Bad number of punches");
                u.punches = m.equals("jdr_remote_punch_user") ? u.punches + n : Math.max(0, u.punches - n);
                return ok(m);
            }
            case "jdr_authenticate_user": {
                u = null;
                for (User x : users.values()) if (x.g("username").equals(a[0]) && x.f.containsKey("password") && x.g("password").equals(a[1])) u = x;
                if (u == null) throw new Fail("Invalid username or password");
                String t = issueToken(u);
                registerDevice(a[2], u, "", "", "", "");
                return ok(m, "token", t, "id", "" + u.id, "expiration_date", fmt((Long) tokens.get(t)[1]));
            }
            case "jdr_register_user": {
                boolean admin = a.length >= 23;
                if (admin) emp(a[22]);
                String n = a[0].trim();
                if (n.isEmpty() || (!admin && a[1].length() < 4)) throw new Fail("Username and a password of 4 or more characters are required");
                for (User x : users.values()) if (x.g("username").equalsIgnoreCase(n)) throw new Fail("Username already taken");
                String p = a[2].trim().isEmpty() ? "" : phone(a[2]);
                if (!p.isEmpty() && byPhone(p) != null) throw new Fail("Phone number already in use");
                String[] keys = {"username", "password", "phone", "email", "first_name", "last_name", "address", "city", "state", "zip", "country", "birthday", "image"};
                Map<String, String> f = new HashMap<>();
                for (int i = 0; i < keys.length; i++) f.put(keys[i], a[i]);
                f.put("username", n); f.put("phone", p); f.put("birthday", date(a[11], ""));
                if (a[1].isEmpty()) f.remove("password"); // added by an employee: logs in by phone only
                if (admin) {
                    f.put("anniversary", date(a[18], ""));
                    if (num(a[19]) > 0 && num(a[21]) != 0) checkCard(a[21]); // 0: the app's card (the app keeps no card list)
                }
                int punches = admin ? Math.max(0, num(a[19])) : 0, points = admin ? Math.max(0, num(a[20])) : 0;
                u = newUser(f);
                u.punches += punches; u.points += points;
                String t = issueToken(u);
                registerDevice(a[13], u, a[14], a[15], a[16], a[17]);
                return ok(m, "token", t, "id", "" + u.id, "expiration_date", fmt((Long) tokens.get(t)[1]));
            }
            case "jdr_request_confirmation_for_user": {
                String p = phone(a[0]);
                String code = String.format("%04d", rnd.nextInt(10000));
                codes.put(p, new Object[]{code, now() + CODE_LIFE});
                lastCodes.put(p, code);
                System.out.println("[stubserver] SMS to " + p + ": your confirmation code is " + code);
                return ok(m);
            }
            case "jdr_confirm_phone_user": {
                String p = phone(a[1]);
                Object[] c = codes.get(p);
                if (c == null || (Long) c[1] < now() || !c[0].equals(a[0].trim())) throw new Fail("Invalid confirmation code");
                codes.remove(p);
                u = byPhone(p);
                boolean added = u == null;
                if (added) {
                    Map<String, String> f = new HashMap<>();
                    f.put("username", p); f.put("phone", p);
                    u = newUser(f);
                }
                String t = issueToken(u);
                registerDevice(a[2], u, a[3], a[4], a[5], a[6]);
                return ok(m, "token", t, "id", u.id, "expiration_date", fmt((Long) tokens.get(t)[1]), "user_added", "" + added);
            }
            case "jdr_get_version_info": {
                Map<String, String> v = versions.get(num(a[0]));
                if (v == null) throw new Fail("Unknown platform");
                if (num(a[1]) >= num(v.get("latest"))) return reply("response", "success_" + m + ":up to date");
                return ok(m, "update_message", v.get("message"), "update_link", v.get("link"));
            }
            case "jdr_request_app_demo":
                if (!a[0].contains("@")) throw new Fail("Invalid email");
                demoRequests.add(String.join(" | ", a));
                System.out.println("[stubserver] app demo requested: " + String.join(" | ", a));
                return ok(m);
            case "jdr_get_simulation_info":
                if (!a[0].trim().equalsIgnoreCase(sim.get("email"))) return fault(404, "error-email not found");
                return reply("features", features.replaceAll("Feature_remote_(user|pass)=[^;]*;", ""), "logo64", simImages[0], "background64", simImages[1], "appicon64", simImages[2],
                        "brandedimage64", simImages[3], "splashscreen64", simImages[4]);
            default:
                return fault(-32601, "Unknown method " + m);
        }
    }

    synchronized String lastCode(String phone) {
        try { return lastCodes.get(phone(phone)); } catch (Fail f) { return null; }
    }
}
