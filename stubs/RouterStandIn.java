// Stands in for the USR ADSL router (a device, not rebuilt): it keeps the router's state in memory and
// serves its telnet console on <address>:23 and its firmware upload (POST /upgrade.cgi) on <address>:80.
// Run:  java stubs/RouterStandIn.java [address [user password]]   (defaults 127.0.0.1 admin admin; ports 23/80 need root)
// Tests: new RouterStandIn(address, user, password).start(), read or change the m_ fields, stop().

package stubs;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouterStandIn {
	/** An ATM virtual circuit (port 0) */
	public static class Vcc {
		public int m_vpi, m_vci;
		public String m_encap;
		public Vcc(int vpi, int vci, String encap) { m_vpi = vpi; m_vci = vci; m_encap = encap; }
	}

	/** A WAN connection on a VCC; values are kept as the client sent them */
	public static class Wan {
		public int m_vpi, m_vci;
		public String m_protocol, m_encap, m_auth, m_user, m_password;
		public String m_ip, m_netmask, m_gateway, m_dns1, m_dns2;
		public boolean m_dhcp;
		public String m_service, m_ifname;

		public int getVpi() { return m_vpi; }
		public int getVci() { return m_vci; }
		public String getProtocol() { return m_protocol; }
		public String getEncap() { return m_encap; }
		public String getUser() { return m_user; }
		public String getPassword() { return m_password; }
		public String getIp() { return m_ip; }
	}

	/** A firewall action (addfw); times are "day h:mm" */
	public static class FwAction {
		public int m_id;
		public String m_action, m_ifname, m_dir, m_start, m_end, m_msg;
	}

	/** A firewall rule (addrule); empty strings for the fields not given */
	public static class FwRule {
		public int m_id, m_priority, m_fw;
		public String m_src = "", m_srcMask = "", m_dst = "", m_dstMask = "", m_proto = "", m_sp = "", m_dp = "", m_flags = "";
	}

	/** An ACL of the HTTP proxy (addacl) */
	public static class Acl {
		public int m_id, m_priority;
		public String m_module, m_action, m_domain, m_time1, m_time2;
	}

	/** A NAT address map */
	public static class AddrMap {
		public String m_local, m_range, m_alias;
		public AddrMap(String local, String range, String alias) { m_local = local; m_range = range; m_alias = alias; }
	}

	/** A NAT port map */
	public static class PortMap {
		public String m_alias, m_aliasPort, m_aliasRange, m_local, m_localPort, m_localRange, m_proto;
		public PortMap(String alias, String aliasPort, String aliasRange, String local, String localPort, String localRange, String proto) {
			m_alias = alias; m_aliasPort = aliasPort; m_aliasRange = aliasRange;
			m_local = local; m_localPort = localPort; m_localRange = localRange; m_proto = proto;
		}
	}

	// The state, shared by all connections
	public final Map<String, String> m_users = new ConcurrentHashMap<>();
	public final List<Vcc> m_vccs = new CopyOnWriteArrayList<>();
	public final List<Wan> m_wans = new CopyOnWriteArrayList<>();
	public volatile String m_product = "BASS", m_firmware = "20050412", m_annex = "A";
	public volatile boolean m_adslUp = true;
	public volatile String m_modulation = "multi";
	public volatile int m_upRate = 448, m_downRate = 8000;
	public volatile boolean m_wireless = true, m_wep = false, m_hidden = false;
	public volatile String m_ssid = "USR8022", m_auth = "open";
	public volatile boolean m_firewall = false;
	public final List<FwAction> m_actions = new CopyOnWriteArrayList<>();
	public final List<FwRule> m_rules = new CopyOnWriteArrayList<>();
	public volatile boolean m_httpProxy = false;
	public final List<Acl> m_acls = new CopyOnWriteArrayList<>();
	public volatile boolean m_natSamePort = false, m_natUnregistered = false;
	public final List<AddrMap> m_addrMaps = new CopyOnWriteArrayList<>();
	public final List<PortMap> m_portMaps = new CopyOnWriteArrayList<>();
	/** Prints each command and upload on stdout */
	public volatile boolean m_verbose = false;

	private final String m_address;
	private int m_nextAction = 1, m_nextRule = 1, m_nextAcl = 1;
	private final List<ServerSocket> m_servers = new CopyOnWriteArrayList<>();
	private final Set<Socket> m_clients = ConcurrentHashMap.newKeySet();

	private static final String RULE79 = "=".repeat(79);
	private static final String IP = "(\\d{1,3}\\.){3}\\d{1,3}";
	private static final List<String> DAYS = List.of("sun", "mon", "tue", "wed", "thu", "thr", "fri", "sat");
	private static final String[] ICMP_UNREACH = {"net-unreachable", "host-unreachable", "protocol-unreachable", "port-unreachable",
		"fragmentation-needed", "source-route-failed", "net-unknown", "host-unknown"};

	public RouterStandIn(String address, String user, String password) {
		m_address = address;
		m_users.put(user, password);
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 2 || args.length > 3) {
			System.out.println("usage: java RouterStandIn.java [address [user password]]");
			System.exit(2);
		}
		String address = args.length > 0 ? args[0] : "127.0.0.1";
		String user = args.length > 1 ? args[1] : "admin", password = args.length > 1 ? args[2] : "admin";
		RouterStandIn router = new RouterStandIn(address, user, password);
		router.m_verbose = true;
		router.start();
		System.out.println("USR ADSL router stand-in on " + address + " (telnet 23, http 80), user " + user + " password " + password);
		Thread.currentThread().join();
	}

	/** Binds address:23 and address:80 and serves them on daemon threads */
	public void start() throws IOException {
		InetAddress inet = InetAddress.getByName(m_address);
		for (int port : new int[] {23, 80}) {
			ServerSocket server = new ServerSocket();
			server.setReuseAddress(true);
			try {
				server.bind(new InetSocketAddress(inet, port), 50);
			} catch (IOException e) {
				server.close();
				stop();
				throw e;
			}
			m_servers.add(server);
			daemon(() -> accept(server, port == 23));
		}
	}

	/** Closes the listening sockets and every open connection */
	public void stop() {
		for (ServerSocket server : m_servers)
			close(server);
		m_servers.clear();
		for (Socket s : m_clients)
			close(s);
		m_clients.clear();
	}

	/** The WAN connection on 0.vpi.vci, or null */
	public Wan findWan(int vpi, int vci) {
		return m_wans.stream().filter(w -> w.m_vpi == vpi && w.m_vci == vci).findFirst().orElse(null);
	}

	/** The VCC 0.vpi.vci, or null */
	public Vcc findVcc(int vpi, int vci) {
		return m_vccs.stream().filter(v -> v.m_vpi == vpi && v.m_vci == vci).findFirst().orElse(null);
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private static void close(Closeable c) {
		try { c.close(); } catch (IOException e) { }
	}

	/** One daemon thread per connection until stop() closes the server */
	private void accept(ServerSocket server, boolean telnet) {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				m_clients.add(s);
				daemon(() -> {
					try {
						if (telnet)
							new Console(s).run();
						else
							serveHttp(s);
					} catch (IOException e) {
					}
					m_clients.remove(s);
					close(s);
				});
			} catch (IOException e) {
			}
		}
	}

	private void log(String text) {
		if (m_verbose)
			System.out.println(text);
	}

	// ---------------------------------------------------------------- telnet console

	/** One telnet connection: login, then one reply (output and prompt) per command line */
	private class Console {
		private final Socket m_sock;
		private final InputStream m_in;
		private final OutputStream m_out;
		private boolean m_skipLf = false;
		private String m_user = null;
		private String m_level = "home";

		Console(Socket s) throws IOException {
			m_sock = s;
			m_in = new BufferedInputStream(s.getInputStream());
			m_out = s.getOutputStream();
		}

		void run() throws IOException {
			write("USR ADSL Gateway\r\nLogin: ");
			String login = null;
			while (m_user == null) {
				String line = readLine();
				if (line == null || (login == null && line.trim().equals("exit")))
					return;
				if (login == null) {
					login = line.trim();
					// an empty line (a lone CR) asks for the login prompt again
					write(login.isEmpty() ? "Login: " : "Password: ");
					if (login.isEmpty())
						login = null;
					continue;
				}
				String password = m_users.get(login);
				if (password != null && password.equals(line))
					m_user = login;
				else
					write("\r\nLogin incorrect. Try again.\r\nLogin: ");
				login = null;
			}
			log("telnet: " + m_user + " logged in");
			write("\r\n" + prompt());
			for (;;) {
				String line = readLine();
				if (line == null || line.trim().equals("exit"))
					return;
				String output = command(this, line.trim());
				log("telnet> " + line.trim());
				write(output + "\r\n" + prompt());
			}
		}

		String prompt() {
			return "[" + m_user + " @ " + m_level + "]> ";
		}

		/** The reply in one write */
		void write(String text) throws IOException {
			m_out.write(text.getBytes(StandardCharsets.ISO_8859_1));
			m_out.flush();
		}

		/** A line ended by LF, CR LF or a lone CR; null at the end of the stream or on "exit" with no newline */
		String readLine() throws IOException {
			StringBuilder b = new StringBuilder();
			for (;;) {
				// "exit" with nothing after it for 200 ms ends the connection
				boolean exit = "exit".contentEquals(b) && m_in.available() == 0;
				m_sock.setSoTimeout(exit ? 200 : 0);
				int c;
				try {
					c = m_in.read();
				} catch (SocketTimeoutException e) {
					return null;
				}
				if (c < 0)
					return null;
				if (m_skipLf) {
					m_skipLf = false;
					if (c == '\n')
						continue;
				}
				if (c == 255) {
					// a telnet option from the client: skipped, never answered
					int cmd = m_in.read();
					if (cmd >= 251 && cmd <= 254)
						m_in.read();
					continue;
				}
				if (c == '\r') {
					m_skipLf = true;
					return b.toString();
				}
				if (c == '\n')
					return b.toString();
				b.append((char)c);
			}
		}
	}

	/** A command's error: answered "Error: <message>" */
	private static class Bad extends RuntimeException {
		private static final long serialVersionUID = 1L;
		Bad(String message) { super(message); }
	}

	/** Words of a command line; "a b" is one word */
	private static String[] words(String line) {
		List<String> list = new ArrayList<>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find())
			list.add(m.group(1) != null ? m.group(1) : m.group(2));
		return list.toArray(new String[0]);
	}

	/** Options of t[from..]: spec "name:count ..." (count 0 for a flag); a missing value is "" */
	private static Map<String, String> options(String[] t, int from, String spec) {
		Map<String, Integer> counts = new HashMap<>();
		for (String s : spec.split(" "))
			counts.put(s.substring(0, s.indexOf(':')), Integer.parseInt(s.substring(s.indexOf(':') + 1)));
		Map<String, String> opts = new HashMap<>();
		for (int i = from; i < t.length; i++) {
			String name = t[i];
			Integer n = counts.get(name);
			if (n == null)
				throw new Bad("unknown option " + name);
			List<String> values = new ArrayList<>();
			while (values.size() < n && i + 1 < t.length && !counts.containsKey(t[i + 1]))
				values.add(t[++i]);
			if (n > 1 && values.size() < n)
				throw new Bad(name + " needs " + n + " values");
			opts.put(name, String.join(" ", values));
		}
		return opts;
	}

	private static int number(String s, String what) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new Bad("bad " + what + " " + s);
		}
	}

	/** {vpi, vci} of "0.vpi.vci" */
	private static int[] vcc(String[] t, int i) {
		if (i >= t.length || !t[i].matches("0\\.\\d{1,3}\\.\\d{1,5}"))
			throw new Bad("bad VCC " + (i < t.length ? t[i] : "(none)"));
		String[] p = t[i].split("\\.");
		return new int[] {Integer.parseInt(p[1]), Integer.parseInt(p[2])};
	}

	/** "day h:mm" (firewall) or "day hh:mm" (ACL) from a day and a time */
	private static String dayTime(String day, String time, boolean twoDigitHour) {
		String d = day.toLowerCase(Locale.ROOT);
		if (!DAYS.contains(d) || !time.matches("\\d{1,2}:\\d{1,2}"))
			throw new Bad("bad time " + day + " " + time);
		int h = Integer.parseInt(time.split(":")[0]), m = Integer.parseInt(time.split(":")[1]);
		if (h > 23 || m > 59)
			throw new Bad("bad time " + day + " " + time);
		return d + " " + (twoDigitHour ? String.format("%02d", h) : String.valueOf(h)) + ":" + String.format("%02d", m);
	}

	private static String[] times(String value, boolean twoDigitHour, String start, String end) {
		if (value == null)
			return new String[] {start, end};
		String[] p = value.split(" ");
		return new String[] {dayTime(p[0], p[1], twoDigitHour), dayTime(p[2], p[3], twoDigitHour)};
	}

	/** on/1 or off/0 of an option, null when it is not given */
	private static Boolean onOff(Map<String, String> o, String name) {
		String value = o.get(name);
		if (value == null || value.equals("on") || value.equals("1"))
			return value == null ? null : true;
		if (value.equals("off") || value.equals("0"))
			return false;
		throw new Bad("bad " + name + " " + value);
	}

	/** The output of one command line (without the prompt) */
	private synchronized String command(Console c, String line) {
		String[] t = words(line);
		if (t.length == 0)
			return "";
		try {
			return switch (t[0]) {
				case "home", "qosc" -> {
					c.m_level = t[0];
					yield "";
				}
				case "save" -> "Configuration saved successfully";
				case "reboot" -> "The system is being reset ...";
				case "echo" -> line.substring(4).trim();
				case "version" -> "Product: " + m_product + "\r\nFirmware version: " + m_firmware + "\r\nADSL version: A2pB017b\r\nAnnex: " + m_annex;
				case "adsl" -> adsl(t);
				case "atm" -> atm(t);
				case "wan" -> wan(t);
				case "wireless" -> wireless(t);
				case "user" -> user(t);
				case "firewall" -> firewall(t);
				case "addfw" -> addfw(t);
				case "delfw" -> delfw(t);
				case "listfw" -> listfw();
				case "addrule" -> addrule(t);
				case "deleterule" -> deleterule(t);
				case "listrules" -> listrules();
				case "httpproxy" -> httpproxy(t);
				case "addacl", "delacl", "listacls" -> acl(t);
				case "nat" -> nat(t);
				case "maplist" -> maplist();
				default -> "Unknown command";
			};
		} catch (Bad e) {
			return "Error: " + e.getMessage();
		}
	}

	private String adsl(String[] t) {
		if (t.length == 2 && t[1].equals("info"))
			return "ADSL line state: " + (m_adslUp ? "Up" : "Down") + "\r\nModulation: " + m_modulation
				+ "\r\nUpstream rate: " + (m_adslUp ? m_upRate : 0) + " kbps\r\nDownstream rate: " + (m_adslUp ? m_downRate : 0) + " kbps";
		if (t.length >= 2 && t[1].equals("configure")) {
			String mod = options(t, 2, "--mod:1").get("--mod");
			if (mod == null || !List.of("gdmt", "ansi", "multi").contains(mod))
				throw new Bad("bad modulation " + mod);
			m_modulation = mod;
			return "ADSL modulation set to " + mod;
		}
		return "Unknown command";
	}

	private static String encap(String value) {
		String e = value == null ? "llc" : value.toLowerCase(Locale.ROOT);
		if (!e.equals("llc") && !e.equals("vcmux"))
			throw new Bad("bad encapsulation " + value);
		return e;
	}

	private String atm(String[] t) {
		if (t.length < 4 || !t[1].equals("operate") || !t[2].equals("vcc"))
			return "Unknown command";
		if (t[3].equals("--show")) {
			StringBuilder b = new StringBuilder("vcc type state qos pcr scr mbs encapslation");
			for (Vcc v : m_vccs)
				b.append("\r\n0.").append(v.m_vpi).append('.').append(v.m_vci).append(" 1 aal5 ").append(m_adslUp ? "up" : "down")
					.append(" 0 0 0 ").append(v.m_encap);
			return b.toString();
		}
		int[] p = vcc(t, 4);
		String name = "VCC 0." + p[0] + "." + p[1];
		Vcc v = findVcc(p[0], p[1]);
		if (t[3].equals("--add")) {
			String e = encap(options(t, 5, "--encap:1").get("--encap"));
			if (v != null)
				throw new Bad(name + " already exists");
			m_vccs.add(new Vcc(p[0], p[1], e));
			return name + " added";
		}
		if (t[3].equals("--delete")) {
			if (v == null)
				throw new Bad("no " + name);
			if (findWan(p[0], p[1]) != null)
				throw new Bad(name + " is used by a WAN connection");
			m_vccs.remove(v);
			return name + " deleted";
		}
		return "Unknown command";
	}

	private static String protocolName(String protocol) {
		return switch (protocol) {
			case "pppoe" -> "PPPoE";
			case "pppoa" -> "PPPoA";
			case "bridge" -> "Bridge";
			case "ipoa" -> "IPoA";
			default -> "MER";
		};
	}

	private String wan(String[] t) {
		if (t.length == 2 && t[1].equals("show")) {
			if (m_wans.isEmpty())
				return "No WAN connection configured\r\n" + RULE79;
			StringBuilder b = new StringBuilder("Wide area network connections\r\n" + RULE79
				+ "\r\nVCC     Con. ID  Service name   Interface  Protocol  IGMP     QoS      State\r\n" + RULE79);
			for (Wan w : m_wans)
				b.append(String.format("\r\n%-7s %-8d %-14s %-10s %-9s %-8s %-8s %s", "0/" + w.m_vpi + "/" + w.m_vci, 1, w.m_service,
					w.m_ifname, protocolName(w.m_protocol), "Disable", "Enable", m_adslUp ? "Up" : "Down"));
			return b.append("\r\n").append(RULE79).toString();
		}
		if (t.length >= 2 && t[1].equals("add")) {
			int[] p = vcc(t, 2);
			Map<String, String> o = options(t, 3, "--protocol:1 --encap:1 --auth:1 --username:1 --password:1 --ipaddr:1"
				+ " --netmask:1 --gateway:1 --dns1:1 --dns2:1 --dhcp:0");
			String protocol = o.getOrDefault("--protocol", "").toLowerCase(Locale.ROOT);
			if (!List.of("pppoe", "pppoa", "bridge", "ipoa", "mer").contains(protocol))
				throw new Bad("bad protocol " + o.get("--protocol"));
			String e = encap(o.get("--encap"));
			if (findWan(p[0], p[1]) != null)
				throw new Bad("WAN connection on 0." + p[0] + "." + p[1] + " already exists");
			Wan w = new Wan();
			w.m_vpi = p[0];
			w.m_vci = p[1];
			w.m_protocol = protocol;
			w.m_encap = e;
			w.m_auth = o.get("--auth");
			w.m_user = o.get("--username");
			w.m_password = o.get("--password");
			w.m_ip = o.get("--ipaddr");
			w.m_netmask = o.get("--netmask");
			w.m_gateway = o.get("--gateway");
			w.m_dns1 = o.get("--dns1");
			w.m_dns2 = o.get("--dns2");
			w.m_dhcp = o.containsKey("--dhcp");
			String id = "0_" + p[0] + "_" + p[1];
			w.m_service = "svc_" + id;
			if (protocol.startsWith("ppp")) {
				int n = 0;
				while (ifnameUsed("ppp" + n))
					n++;
				w.m_ifname = "ppp" + n;
			} else
				w.m_ifname = (protocol.equals("ipoa") ? "ipa_" : "nas_") + id;
			// the VCC carries the connection's encapsulation
			Vcc v = findVcc(p[0], p[1]);
			if (v == null)
				m_vccs.add(new Vcc(p[0], p[1], e));
			else
				v.m_encap = e;
			m_wans.add(w);
			return "WAN connection " + w.m_service + " " + w.m_ifname + " added";
		}
		if (t.length >= 2 && t[1].equals("delete")) {
			int[] p = vcc(t, 2);
			Wan w = findWan(p[0], p[1]);
			if (w == null)
				throw new Bad("no WAN connection on 0." + p[0] + "." + p[1]);
			m_wans.remove(w);
			return "WAN connection " + w.m_service + " deleted";
		}
		return "Unknown command";
	}

	private boolean ifnameUsed(String name) {
		return m_wans.stream().anyMatch(w -> w.m_ifname.equals(name));
	}

	private String wireless(String[] t) {
		if (t.length == 2 && t[1].equals("status"))
			return (m_wireless ? "tssi: CCK 21, OFDM 246\r\n" : "") + "close is " + (m_hidden ? 1 : 0) + "\r\nessid is " + m_ssid
				+ "\r\nwepstatus is " + (m_wep ? "1 (on)" : "0 (off)") + "\r\nauth is " + m_auth;
		Map<String, String> o = options(t, 1, "--ssid:1 --state:1 --wep:1 --hide:1 --auth:1");
		if (o.isEmpty())
			return "Unknown command";
		// checked before anything changes
		String ssid = o.get("--ssid"), auth = o.get("--auth");
		if (ssid != null && (ssid.isEmpty() || ssid.length() > 32))
			throw new Bad("bad SSID " + ssid);
		if (auth != null && !List.of("open", "shared", "optional").contains(auth))
			throw new Bad("bad auth " + auth);
		Boolean state = onOff(o, "--state"), wep = onOff(o, "--wep"), hide = onOff(o, "--hide");
		m_ssid = ssid != null ? ssid : m_ssid;
		m_auth = auth != null ? auth : m_auth;
		m_wireless = state != null ? state : m_wireless;
		m_wep = wep != null ? wep : m_wep;
		m_hidden = hide != null ? hide : m_hidden;
		return "Wireless settings updated";
	}

	private String user(String[] t) {
		if (t.length < 3)
			return "Unknown command";
		String name = t[2];
		if (t[1].equals("password")) {
			Map<String, String> o = options(t, 3, "--old:1 --new:1 --confirm:1");
			String old = m_users.get(name), pw = o.get("--new");
			if (old == null || !old.equals(o.get("--old")) || pw == null || pw.isEmpty() || !pw.equals(o.get("--confirm")))
				return "Error: password not changed";
			m_users.put(name, pw);
			return "Password changed";
		}
		if (t[1].equals("add")) {
			Map<String, String> o = options(t, 3, "--password:1 --confirm:1");
			String pw = o.get("--password");
			if (m_users.containsKey(name))
				throw new Bad("user " + name + " already exists");
			if (pw == null || pw.isEmpty() || !pw.equals(o.get("--confirm")))
				throw new Bad("passwords do not match");
			m_users.put(name, pw);
			return "User " + name + " added";
		}
		if (!t[1].equals("delete"))
			return "Unknown command";
		if (!m_users.containsKey(name))
			throw new Bad("no user " + name);
		if (m_users.size() == 1)
			throw new Bad("the last user cannot be deleted");
		m_users.remove(name);
		return "User " + name + " deleted";
	}

	// ---------------------------------------------------------------- firewall (CFirewallSession)

	private String firewall(String[] t) {
		if (t.length == 2 && (t[1].equals("enable") || t[1].equals("disable"))) {
			m_firewall = t[1].equals("enable");
			return "Firewall " + t[1] + "d";
		}
		return t.length == 2 && t[1].equals("status") ? "Firewall: " + (m_firewall ? "Enabled" : "Disabled") : "Unknown command";
	}

	/** addfw <action> -o [-ifa <if>] [-dir in|out|both] [-time <day> <h:mm> <day> <h:mm>] [-code <n>] */
	private String addfw(String[] t) {
		if (t.length < 2 || t[1].startsWith("-"))
			throw new Bad("addfw <action> -o [-ifa <interface>] [-dir in|out|both] [-time <day> <h:mm> <day> <h:mm>] [-code <n>]");
		Map<String, String> o = options(t, 2, "-o:0 -ifa:1 -dir:1 -time:4 -code:1");
		FwAction a = new FwAction();
		a.m_action = t[1].toLowerCase(Locale.ROOT);
		a.m_ifname = o.getOrDefault("-ifa", "any");
		a.m_dir = o.getOrDefault("-dir", "both").toLowerCase(Locale.ROOT);
		if (a.m_ifname.isEmpty() || !List.of("in", "out", "both").contains(a.m_dir))
			throw new Bad("bad interface or direction");
		String[] time = times(o.get("-time"), false, "sun 0:00", "sat 23:59");
		a.m_start = time[0];
		a.m_end = time[1];
		a.m_msg = "";
		if (o.containsKey("-code")) {
			int code = number(o.get("-code"), "code");
			a.m_msg = code >= 0 && code < ICMP_UNREACH.length ? ICMP_UNREACH[code] : "code-" + code;
		}
		a.m_id = m_nextAction++;
		m_actions.add(a);
		return "Firewall action Id : " + a.m_id;
	}

	private String delfw(String[] t) {
		int id = number(t.length > 1 ? t[1] : "", "action id");
		for (FwRule r : m_rules)
			if (r.m_fw == id)
				throw new Bad("firewall action " + id + " is used by rule " + r.m_id);
		if (!m_actions.removeIf(a -> a.m_id == id))
			throw new Bad("no firewall action " + id);
		return "Firewall action " + id + " deleted";
	}

	/** A header with the word "action" twice, a rule line, then one line per action */
	private String listfw() {
		StringBuilder b = new StringBuilder("Firewall actions\r\nId  Interface  Direction  Start  End  Action  Message\r\n" + "-".repeat(64));
		for (FwAction a : m_actions)
			b.append("\r\n").append(a.m_id).append("  ").append(a.m_ifname).append("  ").append(a.m_dir).append("  ").append(a.m_start)
				.append("  ").append(a.m_end).append("  ").append(a.m_action).append(a.m_msg.isEmpty() ? "" : "  " + a.m_msg);
		return b.toString();
	}

	private static String port(String value) {
		if (value == null)
			return "";
		if (!value.matches("[<>=]?\\d{1,5}"))
			throw new Bad("bad port " + value);
		return Character.isDigit(value.charAt(0)) ? "=" + value : value;
	}

	/** {address, mask bits} of "a.b.c.d[/bits]" */
	private static String[] address(String value) {
		if (value == null)
			return new String[] {"", ""};
		if (!value.matches(IP + "(/\\d{1,2})?"))
			throw new Bad("bad address " + value);
		String[] p = value.split("/");
		return new String[] {p[0], p.length > 1 ? p[1] : "32"};
	}

	/** addrule <priority> -o [-src a/m] [-dst a/m] [-proto p] [-sp port] [-dp port] [-flags f] -fw <action id> */
	private String addrule(String[] t) {
		if (t.length < 2)
			throw new Bad("addrule <priority> -o [-src <a/m>] [-dst <a/m>] [-proto <p>] [-sp <port>] [-dp <port>] [-flags <f>] -fw <id>");
		FwRule r = new FwRule();
		r.m_priority = number(t[1], "priority");
		Map<String, String> o = options(t, 2, "-o:0 -src:1 -dst:1 -proto:1 -sp:1 -dp:1 -flags:1 -fw:1");
		r.m_fw = number(o.getOrDefault("-fw", ""), "action id");
		if (m_actions.stream().noneMatch(a -> a.m_id == r.m_fw))
			throw new Bad("no firewall action " + r.m_fw);
		String[] src = address(o.get("-src")), dst = address(o.get("-dst"));
		r.m_src = src[0];
		r.m_srcMask = src[1];
		r.m_dst = dst[0];
		r.m_dstMask = dst[1];
		r.m_proto = o.getOrDefault("-proto", "").toLowerCase(Locale.ROOT);
		if (!r.m_proto.matches("|tcp|udp|icmp|\\d{1,3}"))
			throw new Bad("bad protocol " + r.m_proto);
		r.m_sp = port(o.get("-sp"));
		r.m_dp = port(o.get("-dp"));
		r.m_flags = o.getOrDefault("-flags", "");
		r.m_id = m_nextRule++;
		m_rules.add(r);
		return "Rule added with Id = " + r.m_id;
	}

	private String deleterule(String[] t) {
		int id = number(t.length > 1 ? t[1] : "", "rule id");
		if (!m_rules.removeIf(r -> r.m_id == id))
			throw new Bad("no rule " + id);
		return "Rule " + id + " deleted";
	}

	/** One line per rule, no header: "ID: n PRI: p [SRC: a/m] [DST: a/m] [PROTO: x] [SP: =n] [DP: =n] [FLGS: f] [FW: n]" */
	private String listrules() {
		List<String> lines = new ArrayList<>();
		for (FwRule r : m_rules)
			lines.add("ID: " + r.m_id + " PRI: " + r.m_priority + (r.m_src.isEmpty() ? "" : " [SRC: " + r.m_src + "/" + r.m_srcMask + "]")
				+ (r.m_dst.isEmpty() ? "" : " [DST: " + r.m_dst + "/" + r.m_dstMask + "]") + (r.m_proto.isEmpty() ? "" : " [PROTO: " + r.m_proto + "]")
				+ (r.m_sp.isEmpty() ? "" : " [SP: " + r.m_sp + "]") + (r.m_dp.isEmpty() ? "" : " [DP: " + r.m_dp + "]")
				+ (r.m_flags.isEmpty() ? "" : " [FLGS: " + r.m_flags + "]") + " [FW: " + r.m_fw + "]");
		return String.join("\r\n", lines);
	}

	private String httpproxy(String[] t) {
		Map<String, String> o = options(t, 1, "-o:0 enable:0 disable:0 -display:0");
		if (o.containsKey("enable") || o.containsKey("disable")) {
			m_httpProxy = o.containsKey("enable");
			return "HTTP proxy " + (m_httpProxy ? "enabled" : "disabled");
		}
		if (o.containsKey("-display"))
			return m_httpProxy ? "HTTP proxy enabled on port 8080" : "HTTP proxy disabled";
		return "Unknown command";
	}

	/** addacl httpproxy <priority> <action> -o -domain <d> [-timeofday <day> <hh:mm> <day> <hh:mm>], delacl httpproxy <id>, listacls httpproxy */
	private String acl(String[] t) {
		if (t.length < 2 || !t[1].equals("httpproxy"))
			throw new Bad("unknown module " + (t.length > 1 ? t[1] : "(none)"));
		if (t[0].equals("listacls")) {
			// records separated by a blank line
			List<String> records = new ArrayList<>();
			for (Acl a : m_acls)
				records.add("RULE: " + a.m_id + "\r\nMODULE: " + a.m_module + "\r\nPRIORITY: " + a.m_priority + "\r\nACTION: " + a.m_action
					+ "\r\nDOMAIN: " + a.m_domain + "\r\nTIME1: " + a.m_time1 + "\r\nTIME2: " + a.m_time2);
			return String.join("\r\n\r\n", records);
		}
		if (t[0].equals("delacl")) {
			int id = number(t.length > 2 ? t[2] : "", "rule id");
			if (!m_acls.removeIf(a -> a.m_id == id))
				throw new Bad("no ACL " + id);
			return "ACL " + id + " deleted";
		}
		if (t.length < 4)
			throw new Bad("addacl httpproxy <priority> <action> -o -domain <domain> [-timeofday <day> <hh:mm> <day> <hh:mm>]");
		Acl a = new Acl();
		a.m_module = t[1];
		a.m_priority = number(t[2], "priority");
		a.m_action = t[3].toLowerCase(Locale.ROOT);
		if (!a.m_action.equals("deny") && !a.m_action.equals("allow"))
			throw new Bad("bad action " + t[3]);
		Map<String, String> o = options(t, 4, "-o:0 -domain:1 -timeofday:4");
		a.m_domain = o.getOrDefault("-domain", "");
		if (a.m_domain.isEmpty())
			throw new Bad("no domain");
		String[] time = times(o.get("-timeofday"), true, "sun 00:00", "sat 23:59");
		a.m_time1 = time[0];
		a.m_time2 = time[1];
		a.m_id = m_nextAcl++;
		m_acls.add(a);
		return "ACL added with Id = " + a.m_id;
	}

	/** One record per routed WAN connection, records separated by a blank line */
	private String nat(String[] t) {
		if (!options(t, 1, "-o:0 -status:0").containsKey("-status"))
			return "Unknown command";
		List<String> records = new ArrayList<>();
		for (Wan w : m_wans)
			if (!w.m_protocol.equals("bridge"))
				records.add("Nat: " + w.m_ifname + "\r\nAlias: " + (w.m_ip == null || !w.m_ip.matches(IP) ? "0.0.0.0" : w.m_ip)
					+ "\r\nsame port: " + (m_natSamePort ? "on" : "off") + "\r\nunregistered: " + (m_natUnregistered ? "on" : "off"));
		return String.join("\r\n\r\n", records);
	}

	/** The address maps then the port maps, each table between a rule line of 42 (72) '-' under its header and one after */
	private String maplist() {
		StringBuilder b = new StringBuilder("Address maps\r\nLocal address    Range  Alias address\r\n" + "-".repeat(42));
		for (AddrMap m : m_addrMaps)
			b.append(String.format("\r\n%-16s %-6s %s", m.m_local, m.m_range, m.m_alias));
		b.append("\r\n" + "-".repeat(42) + "\r\nPort maps\r\nAlias address    Port   Range  Local address    Port   Range  Protocol\r\n" + "-".repeat(72));
		for (PortMap m : m_portMaps)
			b.append(String.format("\r\n%-16s %-6s %-6s %-16s %-6s %-6s %s", m.m_alias, m.m_aliasPort, m.m_aliasRange, m.m_local, m.m_localPort,
				m.m_localRange, m.m_proto));
		return b.append("\r\n" + "-".repeat(72)).toString();
	}

	// ---------------------------------------------------------------- HTTP: firmware upload

	private static String httpLine(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read())
			if (c != '\r' && b.length() < 8192)
				b.append((char)c);
		return b.toString();
	}

	/** The status, headers and a one-line body ("Upgrade successful" for 200), then the connection is closed */
	private static void answer(Socket s, int code, String reason, String extra) throws IOException {
		String body = (code == 200 ? "Upgrade successful" : reason) + "\n";
		String head = "HTTP/1.0 " + code + " " + reason + "\r\nContent-Type: text/plain\r\nContent-Length: " + body.length() + "\r\n" + extra
			+ "Connection: close\r\n\r\n";
		OutputStream out = s.getOutputStream();
		out.write((head + body).getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	/** POST /upgrade.cgi with Basic credentials of a router user; the body is an image "USRFW <product> <yyyymmdd> <A|B>\n..." */
	private void serveHttp(Socket s) throws IOException {
		s.setSoTimeout(30000);
		InputStream in = new BufferedInputStream(s.getInputStream());
		String[] request = httpLine(in).split(" ");
		String auth = null;
		long length = -1;
		for (String h = httpLine(in); !h.isEmpty(); h = httpLine(in)) {
			int colon = h.indexOf(':');
			String name = colon > 0 ? h.substring(0, colon).trim().toLowerCase(Locale.ROOT) : "", value = colon > 0 ? h.substring(colon + 1).trim() : "";
			if (name.equals("authorization"))
				auth = value;
			else if (name.equals("content-length"))
				length = value.matches("\\d{1,12}") ? Long.parseLong(value) : -2;
		}
		// the whole body is read before answering; only its start is kept
		byte[] start = new byte[128];
		long read = 0;
		byte[] buf = new byte[8192];
		while (read < length) {
			int n = in.read(buf, 0, (int)Math.min(buf.length, length - read));
			if (n < 0)
				break;
			if (read < start.length)
				System.arraycopy(buf, 0, start, (int)read, (int)Math.min(n, start.length - read));
			read += n;
		}
		log("http: " + String.join(" ", request) + ", " + read + " bytes");
		String image = new String(start, 0, (int)Math.min(read, start.length), StandardCharsets.ISO_8859_1);
		int end = image.indexOf('\n');
		String[] header = end > 0 ? image.substring(0, end).split(" ") : new String[0];
		boolean valid = length >= 0 && read == length && read > end + 1 && header.length == 4 && header[0].equals("USRFW")
			&& header[1].equals(m_product) && header[2].matches("\\d{8}") && (header[3].equals("A") || header[3].equals("B"));
		if (request.length != 3 || !request[2].startsWith("HTTP/"))
			answer(s, 400, "Bad Request", "");
		else if (!request[1].equals("/upgrade.cgi"))
			answer(s, 404, "Not Found", "");
		else if (!request[0].equals("POST"))
			answer(s, 405, "Method Not Allowed", "Allow: POST\r\n");
		else if (!authorized(auth))
			answer(s, 401, "Unauthorized", "WWW-Authenticate: Basic realm=\"USR ADSL Gateway\"\r\n");
		else if (!valid)
			answer(s, 400, "Bad Request", "");
		else {
			synchronized (this) {
				m_firmware = header[2];
				m_annex = header[3];
			}
			answer(s, 200, "OK", "");
		}
	}

	/** "Basic <base64 user:password>" of a user of the users table */
	private boolean authorized(String auth) {
		if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6))
			return false;
		try {
			String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
			int colon = pair.indexOf(':');
			return colon > 0 && pair.substring(colon + 1).equals(m_users.get(pair.substring(0, colon)));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
