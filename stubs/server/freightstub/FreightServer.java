/*
 * FreightServer: a small working replacement for the freight app's backend, which can't be had.
 * It answers every action the app calls (see the project's server contract) from an in-memory
 * store, seeded at each start from the plain data file seed.txt beside this file, and serves
 * images, uploaded files and the update package back by their paths. It listens on 127.0.0.1;
 * the app reaches it through the http.proxyHost/http.proxyPort setting, so it dispatches on the
 * last path segment of the request, whatever host the request names.
 *
 * Run from the project root:  java stubs/server/freightstub/FreightServer.java [port] [seedFile]
 * (port 8090 unless given). Tests use FreightServer.start(port) and stop().
 */
package freightstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class FreightServer {
    public static final String DEFAULT_SEED = "stubs/server/freightstub/seed.txt";
    static final String[] AUDIT_TYPES = {"VIHICLELISENCE", "INSURE", "QUALIFICATION", "CERTIFICATION", "CARID"};
    static final String[] AUDIT_PARAMS = {"vehiclePath", "insurPath", "quanliPath", "certiPath", "carIdPath"};
    static final String DEFAULT_USER_IMG = "userimg/default.png";
    static final String JSON = "application/json;charset=UTF-8";

    private HttpServer server;
    private ExecutorService executor;

    // the store
    private final Map<String, String> settings = new HashMap<>();
    private final List<Province> provinces = new ArrayList<>();
    private final List<City> cities = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final List<Truck> trucks = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<Audit> audits = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Mail> mails = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private int uploadCount = 0;
    private final SecureRandom random = new SecureRandom();

    public static FreightServer start(int port) {
        return start(port, Paths.get(DEFAULT_SEED));
    }

    public static FreightServer start(int port, Path seedFile) {
        FreightServer fs = new FreightServer();
        try {
            fs.load(seedFile);
            fs.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        fs.server.createContext("/", fs::handle);
        final AtomicInteger n = new AtomicInteger();
        fs.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "freightstub-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        fs.server.setExecutor(fs.executor);
        fs.server.start();
        return fs;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last code androidsendmsg.action sent to this phone (what the user reads in the SMS), or null. */
    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path seed = Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED);
        start(port, seed);
        System.out.println("FreightServer listening on http://127.0.0.1:" + port + "/ (seed " + seed + ")");
    }

    private void load(Path seedFile) throws IOException {
        String section = "";
        for (String raw : Files.readAllLines(seedFile, StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
                continue;
            }
            String[] f;
            switch (section) {
                case "server": f = fields(line, 2); settings.put(f[0], f[1]); break;
                case "province": provinces.add(new Province(fields(line, 2))); break;
                case "city": cities.add(new City(fields(line, 4))); break;
                case "user": f = fields(line, 8); f[2] = md5(f[2]); users.add(new User(f)); break;
                case "truck": trucks.add(new Truck(fields(line, 10))); break;
                case "route": routes.add(new Route(fields(line, 5))); break;
                case "audit": audits.add(new Audit(fields(line, 5))); break;
                case "comment": comments.add(new Comment(fields(line, 5))); break;
                case "mail": mails.add(new Mail(fields(line, 8))); break;
                default:
                    throw new IOException("seed: line outside a known section: " + line);
            }
        }
    }

    private static String[] fields(String line, int n) throws IOException {
        String[] f = line.split("\\|", n);
        if (f.length < n) {
            String[] g = Arrays.copyOf(f, n);
            for (int i = f.length; i < n; i++) g[i] = "";
            f = g;
        }
        for (int i = 0; i < n; i++) f[i] = f[i].trim();
        return f;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = path == null ? "" : path.replaceFirst("^/+", "");
            String last = rel.substring(rel.lastIndexOf('/') + 1);
            if (last.endsWith(".action")) {
                Map<String, String> p = new HashMap<>();
                Map<String, StoredFile> up = new HashMap<>();
                readParams(ex, p, up);
                Object reply;
                synchronized (this) {
                    reply = act(last, p, up, base(ex));
                }
                if (reply == null) send(ex, 404, JSON, json(fail("unknown action")));
                else send(ex, 200, JSON, json(reply));
            } else {
                StoredFile f;
                synchronized (this) {
                    f = file(rel);
                }
                if (f == null) send(ex, 404, JSON, json(fail("not found")));
                else send(ex, 200, f.type, f.data);
            }
        } catch (Exception e) {
            send(ex, 500, JSON, json(fail(String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void readParams(HttpExchange ex, Map<String, String> p, Map<String, StoredFile> up)
            throws IOException {
        formDecode(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) multipart(body, m.group(1).trim(), p, up);
        } else {
            formDecode(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    private static void formDecode(String s, Map<String, String> p) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(urlDecode(k), urlDecode(v));
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, StoredFile> up) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break;
            int he = indexOf(body, headEnd, pos);
            if (he < 0) break;
            String headers = new String(body, pos, he - pos, StandardCharsets.UTF_8);
            int start = he + 4;
            int end = indexOf(body, next, start);
            if (end < 0) break;
            byte[] content = Arrays.copyOfRange(body, start, end);
            String name = headerAttr(headers, "name");
            String filename = headerAttr(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    Matcher m = Pattern.compile("(?im)^content-type:\\s*([^\\s;]+)").matcher(headers);
                    up.put(name, new StoredFile(filename, m.find() ? m.group(1) : null, content));
                } else {
                    p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static String headerAttr(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The address this request reached the stand-in by (its Host), e.g. http://www.server.example/ */
    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
    }

    private Object act(String action, Map<String, String> p, Map<String, StoredFile> up, String base) {
        switch (action) {
            case "androidlogin.action": {
                User u = userByPhone(p.get("userName"));
                if (u == null) return obj("normal", 0, "msg", "noUser");
                if (!u.pswMd5.equalsIgnoreCase(nz(p.get("pswMd5")))) return obj("normal", 0, "msg", "pswError");
                return obj("normal", 0, "msg", "success", "user", obj("id", u.id, "phone", u.phone,
                        "trueName", u.trueName, "userImg", u.userImg, "vihicleLisencePath", u.vihicleLisencePath,
                        "level", u.level, "userTypeId", u.userTypeId));
            }
            case "androidsendmsg.action": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(nz(p.get("phone")).trim(), code);
                return obj("num", code);
            }
            case "androidreg.action": {
                String phone = nz(p.get("phone")).trim();
                String md5 = passwordMd5(p, "password");
                if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
                if (md5 == null) return fail("密码不能为空");
                if (userByPhone(phone) != null) return fail("该手机号已注册");
                String code = first(p, "num", "code");
                if (code != null && smsCodes.containsKey(phone) && !code.equals(smsCodes.get(phone)))
                    return fail("验证码不正确");
                users.add(new User(row(nextId(users), phone, md5, 3, 1, phone, DEFAULT_USER_IMG, "")));
                return ok();
            }
            case "androidresetpsw.action": {
                User u = userByPhone(p.get("phone"));
                if (u == null) return fail("用户不存在");
                String md5 = passwordMd5(p, "password", "newPassword", "psw");
                if (md5 == null) return fail("密码不能为空");
                u.pswMd5 = md5;
                return ok();
            }
            case "androidcheckversion.action": {
                String server = nz(settings.get("curVersion"));
                boolean newer = compareVersions(server, nz(p.get("curVersion"))) > 0;
                return obj("state", newer ? "1" : "0", "curVersion", server,
                        "downLoadUrl", nz(settings.get("downLoadUrl")));
            }
            case "getprovince.action":
                return obj("list", provinceList());
            case "getcity.action":
                return obj("list", cityList(toInt(p.get("provinceId"))));
            case "androidlocation.action": {
                City c = cityByName(p.get("cityName"));
                if (c == null) c = cities.isEmpty() ? null : cities.get(0);
                int pi = 0, ci = 0;
                List<Object> cl = new ArrayList<>();
                if (c != null) {
                    for (int i = 0; i < provinces.size(); i++) if (provinces.get(i).id == c.provinceId) pi = i;
                    for (City x : cities) {
                        if (x.provinceId != c.provinceId) continue;
                        if (x == c) ci = cl.size();
                        cl.add(obj("id", x.id, "name", x.name));
                    }
                }
                return obj("provinceList", provinceList(), "cityList", cl, "provinceSelect", pi, "citySelect", ci);
            }
            case "getcitybycityname.action": {
                City c = cityByName(p.get("cityName"));
                if (c == null) return fail("城市不存在");
                return obj("id", c.id, "name", c.name, "code", c.code);
            }
            case "androidcarinfo.action": {
                List<Truck> found = new ArrayList<>();
                for (Truck t : trucks) if (t.state == 1) found.add(t);
                int size = 10, pageCount = Math.max(1, (found.size() + size - 1) / size);
                String pi = first(p, "pageIndex", "page");
                int page = Math.max(1, pi == null ? 1 : toInt(pi));
                List<Object> list = new ArrayList<>();
                for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                    Truck t = found.get(i);
                    User o = userOrBlank(t.ownerId);
                    Route r = null;
                    for (Route x : routes) if (x.userId == t.ownerId) { r = x; break; }
                    list.add(obj("id", t.id, "bigImg", t.bigImg, "userImg", o.userImg, "trueName", o.trueName,
                            "length", t.length, "weight", t.weight, "carTypeName", t.carTypeName,
                            "money", r == null ? 0 : r.money, "fromCityName", r == null ? "" : cityName(r.fromCity),
                            "toCityName", r == null ? "" : cityName(r.toCity)));
                }
                return obj("list", list, "page", obj("pageIndex", page, "pageCount", pageCount));
            }
            case "androidcarinfodetails.action": {
                Truck t = truck(toInt(p.get("carId")));
                if (t == null) return fail("车辆不存在");
                User o = userOrBlank(t.ownerId);
                return obj("carDetails", obj("id", t.id, "plateNum", t.plateNum, "year", t.year, "length", t.length,
                        "weight", t.weight, "carTypeId", t.carTypeId, "carTypeName", t.carTypeName, "bigImg", t.bigImg,
                        "state", t.state),
                        "carUser", obj("id", t.ownerId, "trueName", o.trueName, "phone", o.phone, "userImg", o.userImg),
                        "lineList", routeList(t.ownerId), "commentList", commentList(t.id, base));
            }
            case "androidcommentlist.action": {
                Matcher m = Pattern.compile("carId:(\\d+)").matcher(nz(p.get("queryValue")));
                int carId = m.find() ? toInt(m.group(1)) : toInt(p.get("carId"));
                return obj("list", commentList(carId, base));
            }
            case "androidaddcomment.action": {
                Truck t = truck(toInt(p.get("details.carId")));
                String content = nz(p.get("details.content")).trim();
                User u = user(toInt(first(p, "details.userId", "userId")));
                if (t == null) return fail("车辆不存在");
                if (u == null) return fail("用户不存在");
                if (content.isEmpty()) return fail("评论内容为空");
                comments.add(new Comment(row(nextId(comments), t.id, u.id, now(), content)));
                return ok();
            }
            case "androidbecar.action": {
                User u = user(toInt(p.get("userId")));
                if (u == null) return fail("用户不存在");
                String name = nz(p.get("trueName")).trim();
                if (name.isEmpty()) return fail("姓名不能为空");
                u.userTypeId = 1;
                u.trueName = name;
                if (p.get("userImg") != null) u.userImg = p.get("userImg");
                if (p.get("vihicleLisencePath") != null) u.vihicleLisencePath = p.get("vihicleLisencePath");
                u.cityName = p.get("cityName");
                u.provinceName = p.get("provinceName");
                return ok();
            }
            case "androiduserimg.action": {
                StoredFile f = up.get("myFile");
                if (f == null) return fail("没有文件");
                String name = f.name.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
                String stored = "upload/" + (++uploadCount) + "_" + (name.isEmpty() ? "file" : name);
                files.put(stored, new StoredFile(stored, f.type != null ? f.type : contentType(stored), f.data));
                return obj("outFileName", stored);
            }
            case "androidcarperson.action": {
                int uid = toInt(p.get("userId"));
                List<Object> list = new ArrayList<>();
                for (Truck t : trucks)
                    if (t.ownerId == uid)
                        list.add(obj("id", t.id, "plateNum", t.plateNum, "carTypeName", t.carTypeName, "state", t.state,
                                "bigImg", t.bigImg, "length", t.length, "weight", t.weight));
                return obj("list", list);
            }
            case "verifyitempersonlist.action": {
                Truck t = truck(toInt(p.get("carId")));
                List<Object> list = new ArrayList<>();
                if (t != null)
                    for (String type : AUDIT_TYPES) {
                        Audit a = audit(t.id, type);
                        if (a != null)
                            list.add(obj("id", a.id, "typeId", a.typeId, "state", a.state, "imgPath", a.imgPath));
                    }
                return obj("itemList", list);
            }
            case "addverifyitem.action": {
                Truck t = truck(toInt(p.get("carId")));
                if (t == null) return fail("车辆不存在");
                if (p.get("userId") != null && toInt(p.get("userId")) != t.ownerId) return fail("不是您的车辆");
                int changed = 0;
                for (int i = 0; i < AUDIT_TYPES.length; i++) {
                    String path = p.get(AUDIT_PARAMS[i]);
                    if (path == null || path.isEmpty()) continue;
                    Audit a = audit(t.id, AUDIT_TYPES[i]);
                    if (a == null)
                        audits.add(a = new Audit(row(nextId(audits), t.id, AUDIT_TYPES[i], "UNVERIFY", path)));
                    a.imgPath = path;
                    a.state = "UNVERIFY";
                    changed++;
                }
                if (changed == 0) return fail("没有提交图片");
                if (t.state == 2) t.state = 0;
                return ok();
            }
            case "addcarimg.action": {
                Truck t = truck(toInt(p.get("details.carId")));
                String img = p.get("details.imgPath");
                if (t == null) return fail("车辆不存在");
                if (p.get("userId") != null && toInt(p.get("userId")) != t.ownerId) return fail("不是您的车辆");
                if (img == null || img.isEmpty()) return fail("没有图片");
                t.bigImg = img;
                return ok();
            }
            case "linepersonlist.action":
                return obj("list", routeList(toInt(p.get("userId"))));
            case "androidaddline.action": {
                User u = user(toInt(first(p, "details.userId", "userId")));
                City from = city(toInt(p.get("details.fromCity"))), to = city(toInt(p.get("details.toCity")));
                if (u == null) return fail("用户不存在");
                if (from == null || to == null) return fail("城市不存在");
                double money = toDouble(p.get("details.money"));
                if (!(money >= 0)) return fail("金额不正确");
                routes.add(new Route(row(nextId(routes), u.id, from.id, to.id, money)));
                return ok();
            }
            case "androiddelline.action": {
                Route r = byId(routes, toInt(p.get("details.id")));
                if (r == null || r.userId != toInt(p.get("userId"))) return fail("路线不存在");
                routes.remove(r);
                return ok();
            }
            case "mailpagelist.action": {
                int uid = toInt(p.get("userId"));
                List<Mail> own = new ArrayList<>();
                for (Mail m : mails) if (m.userId == uid) own.add(m);
                own.sort((a, b) -> b.inTime.compareTo(a.inTime));
                List<Object> list = new ArrayList<>();
                for (Mail m : own)
                    list.add(obj("id", m.id, "title", m.title, "content", m.content, "inTime", m.inTime,
                            "readed", m.readed, "fromUserName", m.fromUserName, "type", m.type));
                return obj("list", list);
            }
            case "readmail.action": {
                Mail m = byId(mails, toInt(p.get("mailId")));
                if (m == null) return fail("消息不存在");
                m.readed = 1;
                return ok();
            }
            default:
                return null;
        }
    }

    private StoredFile file(String rel) throws IOException {
        StoredFile f = files.get(rel);
        if (f == null && rel.startsWith("clientimg/")) {
            rel = rel.substring("clientimg/".length());
            f = files.get(rel);
        }
        if (f != null || rel.isEmpty()) return f;
        if (rel.equals(settings.get("downLoadUrl"))) {
            byte[] data = new byte[20 * 1024];
            for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31 + (i >> 8));
            data[0] = 'P';
            data[1] = 'K';
            f = new StoredFile(rel, "application/vnd.android.package-archive", data);
        } else if (knownImage(rel)) {
            f = new StoredFile(rel, "image/png", png(rel));
        }
        if (f != null) files.put(rel, f);
        return f;
    }

    private boolean knownImage(String path) {
        if (path.equals(DEFAULT_USER_IMG)) return true;
        for (User u : users) if (path.equals(u.userImg) || path.equals(u.vihicleLisencePath)) return true;
        for (Truck t : trucks) if (path.equals(t.bigImg)) return true;
        for (Audit a : audits) if (path.equals(a.imgPath)) return true;
        return false;
    }

    private static byte[] png(String seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (seed.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static <T extends Row> T byId(List<T> rows, int id) {
        for (T r : rows) if (r.id == id) return r;
        return null;
    }

    private static int nextId(List<? extends Row> rows) {
        int id = 0;
        for (Row r : rows) id = Math.max(id, r.id);
        return id + 1;
    }

    private User user(int id) { return byId(users, id); }

    private Truck truck(int id) { return byId(trucks, id); }

    private City city(int id) { return byId(cities, id); }

    private User userOrBlank(int id) {
        User u = user(id);
        return u != null ? u : new User(row(id, "", "", 0, 0, "", "", ""));
    }

    private User userByPhone(String phone) {
        if (phone == null) return null;
        for (User u : users) if (u.phone.equals(phone.trim())) return u;
        return null;
    }

    private String cityName(int id) {
        City c = city(id);
        return c == null ? "" : c.name;
    }

    private City cityByName(String name) {
        if (name == null || name.trim().isEmpty()) return null;
        String n = name.trim();
        for (City c : cities) if (c.name.equals(n)) return c;
        String bare = n.replaceAll("市$", "");
        for (City c : cities) if (c.name.replaceAll("市$", "").equals(bare)) return c;
        return null;
    }

    private Audit audit(int truckId, String type) {
        for (Audit a : audits) if (a.truckId == truckId && a.typeId.equals(type)) return a;
        return null;
    }

    private List<Object> provinceList() {
        List<Object> list = new ArrayList<>();
        for (Province p : provinces) list.add(obj("id", p.id, "name", p.name));
        return list;
    }

    private List<Object> cityList(int provinceId) {
        List<Object> list = new ArrayList<>();
        for (City c : cities) if (c.provinceId == provinceId) list.add(obj("id", c.id, "name", c.name));
        return list;
    }

    private List<Object> routeList(int userId) {
        List<Object> list = new ArrayList<>();
        for (Route r : routes)
            if (r.userId == userId)
                list.add(obj("id", r.id, "fromCity", cityName(r.fromCity), "toCity", cityName(r.toCity),
                        "money", r.money));
        return list;
    }

    /** A comment's userImg is the full address of the avatar that this stand-in serves. */
    private List<Object> commentList(int carId, String base) {
        List<Object> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.truckId != carId) continue;
            User u = userOrBlank(c.userId);
            list.add(obj("id", c.id, "inTime", c.inTime, "content", c.content, "trueName", u.trueName,
                    "userImg", u.userImg.isEmpty() ? "" : base + u.userImg));
        }
        return list;
    }

    private static String passwordMd5(Map<String, String> p, String... plainKeys) {
        String plain = first(p, plainKeys);
        if (plain != null) return md5(plain);
        String md5 = first(p, "pswMd5");
        return md5 == null ? null : md5.toLowerCase();
    }

    private static String[] row(Object... values) {
        String[] f = new String[values.length];
        for (int i = 0; i < values.length; i++) f[i] = String.valueOf(values[i]);
        return f;
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? toInt(x[i]) : 0, i < y.length ? toInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok() {
        return obj("normal", 1);
    }

    private static Map<String, Object> fail(String msg) {
        return obj("normal", 0, "msg", msg);
    }

    static byte[] json(Object o) {
        StringBuilder b = new StringBuilder();
        writeJson(o, b);
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void writeJson(Object o, StringBuilder b) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) b.append("null");
            else if (d == Math.rint(d) && Math.abs(d) < 1e15) b.append((long) d);
            else b.append(d);
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else if (o instanceof Map) {
            b.append('{');
            boolean firstItem = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!firstItem) b.append(',');
                firstItem = false;
                writeJson(String.valueOf(e.getKey()), b);
                b.append(':');
                writeJson(e.getValue(), b);
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            boolean firstItem = true;
            for (Object x : (Collection<?>) o) {
                if (!firstItem) b.append(',');
                firstItem = false;
                writeJson(x, b);
            }
            b.append(']');
        } else {
            String s = o.toString();
            b.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                int k = "\"\\\n\r\t\b\f".indexOf(c);
                if (k >= 0) b.append('\\').append("\"\\nrtbf".charAt(k));
                else if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    static class Row {
        final int id;
        Row(String[] f) { id = toInt(f[0]); }
    }

    static class Province extends Row {
        final String name;
        Province(String[] f) { super(f); name = f[1]; }
    }

    static class City extends Row {
        final int provinceId; final String name, code;
        City(String[] f) { super(f); provinceId = toInt(f[1]); name = f[2]; code = f[3]; }
    }

    static class User extends Row {
        final String phone; String pswMd5, trueName, userImg, vihicleLisencePath, cityName, provinceName;
        int userTypeId, level;
        User(String[] f) {
            super(f); phone = f[1]; pswMd5 = f[2]; userTypeId = toInt(f[3]); level = toInt(f[4]);
            trueName = f[5]; userImg = f[6]; vihicleLisencePath = f[7];
        }
    }

    static class Truck extends Row {
        final int ownerId, length, weight, carTypeId; final String plateNum, year, carTypeName;
        int state; String bigImg;
        Truck(String[] f) {
            super(f); ownerId = toInt(f[1]); plateNum = f[2]; year = f[3]; length = toInt(f[4]); weight = toInt(f[5]);
            carTypeId = toInt(f[6]); carTypeName = f[7]; state = toInt(f[8]); bigImg = f[9];
        }
    }

    static class Route extends Row {
        final int userId, fromCity, toCity; final double money;
        Route(String[] f) {
            super(f); userId = toInt(f[1]); fromCity = toInt(f[2]); toCity = toInt(f[3]);
            money = Double.parseDouble(f[4]);
        }
    }

    static class Audit extends Row {
        final int truckId; final String typeId; String state, imgPath;
        Audit(String[] f) { super(f); truckId = toInt(f[1]); typeId = f[2]; state = f[3]; imgPath = f[4]; }
    }

    static class Comment extends Row {
        final int truckId, userId; final String inTime, content;
        Comment(String[] f) { super(f); truckId = toInt(f[1]); userId = toInt(f[2]); inTime = f[3]; content = f[4]; }
    }

    static class Mail extends Row {
        final int userId, type; int readed; final String fromUserName, inTime, title, content;
        Mail(String[] f) {
            super(f); userId = toInt(f[1]); type = toInt(f[2]); readed = toInt(f[3]);
            fromUserName = f[4]; inTime = f[5]; title = f[6]; content = f[7];
        }
    }

    static class StoredFile {
        final String name, type; final byte[] data;
        StoredFile(String name, String type, byte[] data) { this.name = name; this.type = type; this.data = data; }
    }
}
