/*
 * Stand-in for the PHP server of the Darkworld PHP clients (DarkworldClient, DarkworldClientPHP),
 * which is not in the project. It is not part of any game.
 * Start it:  java DarkworldPHPServer [port]   (port 8471 by default, on this machine only)
 * A small HTTP server from the JDK that keeps players, enemies and bullets in memory and answers
 * the client's scripts with lines: playerinsert.php, updateplayers.php (art=update|shoot),
 * gegnerinsert.php, gegnerkugelinsert.php, gegnerremove.php, playerscore.php and getbild.php.
 * Query values come URL-encoded. Enemies and bullets move one step every 100 ms between calls.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DarkworldPHPServer {
	static class Thing {
		String name;
		double x, y, xd, yd;
		int number, score, pscore, life = 60;
	}

	Map<String, Thing> players = new LinkedHashMap<String, Thing>();
	Map<String, Thing> enemies = new LinkedHashMap<String, Thing>();
	List<Thing> bullets = new ArrayList<Thing>();
	long last = System.currentTimeMillis();
	HttpServer server;

	public DarkworldPHPServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8471;
		new DarkworldPHPServer(port);
		System.out.println("Darkworld PHP server stand-in on http://localhost:" + port + "/");
	}

	void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String script = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> q = new HashMap<String, String>();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null)
				for (String kv : query.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0)
						q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			byte[] reply = answer(script, q).getBytes("UTF-8");
			ex.sendResponseHeaders(200, reply.length);
			OutputStream os = ex.getResponseBody();
			os.write(reply);
			os.close();
		} catch (Exception e) {
			e.printStackTrace(System.out);
			ex.close();
		}
	}

	static double d(Map<String, String> q, String k) {
		return Double.parseDouble(q.get(k));
	}

	static Thing thing(Map<String, String> q, String xd, String yd) {
		Thing t = new Thing();
		t.name = q.get("name");
		t.x = d(q, "x");
		t.y = d(q, "y");
		t.xd = d(q, xd);
		t.yd = d(q, yd);
		return t;
	}

	synchronized String answer(String script, Map<String, String> q) {
		long now = System.currentTimeMillis();
		for (int i = 0; i < 20 && now - last >= 100; i++, last += 100)
			step();
		if (now - last >= 100)
			last = now;
		String name = q.get("name");
		if (script.equals("playerinsert.php"))
			players.put(name, thing(q, "xdrift", "ydrift"));
		if (script.equals("updateplayers.php") && players.containsKey(name)) {
			Thing p = players.get(name);
			p.xd = d(q, "xd");
			p.yd = d(q, "yd");
			p.x = Math.max(200, Math.min(1800, p.x + p.xd));
			p.y = Math.max(220, Math.min(1800, p.y + p.yd));
			if ("shoot".equals(q.get("art"))) {
				Thing b = new Thing();
				b.name = name;
				b.x = p.x;
				b.y = p.y + 20;
				b.xd = p.xd * 2;
				b.yd = p.yd * 2;
				bullets.add(b);
			}
		}
		if (script.equals("gegnerinsert.php") && (enemies.containsKey(name) || enemies.size() < 500)) {
			Thing e = thing(q, "xdrift", "ydrift");
			e.number = Integer.parseInt(q.get("number"));
			enemies.put(name, e);
		}
		if (script.equals("gegnerkugelinsert.php"))
			bullets.add(thing(q, "xdrift", "ydrift"));
		if (script.equals("gegnerremove.php"))
			enemies.remove(name);
		if (script.equals("playerscore.php") && players.containsKey(name)) {
			players.get(name).score = Integer.parseInt(q.get("score"));
			players.get(name).pscore = Integer.parseInt(q.get("pscore"));
		}
		if (!script.equals("getbild.php"))
			return "ok\n";
		StringBuilder sb = new StringBuilder("ok\n" + players.size() + "\n");
		for (Thing p : players.values())
			sb.append(p.name + "\n" + p.x + "\n" + p.y + "\n" + p.xd + "\n" + p.yd + "\n" + p.score + "\n" + p.pscore + "\n");
		sb.append(enemies.size() + "\n");
		for (Thing e : enemies.values())
			sb.append(e.name + "\n" + e.x + "\n" + e.y + "\n" + e.xd + "\n" + e.yd + "\n" + e.number + "\n");
		sb.append(bullets.size() + "\n");
		for (Thing b : bullets)
			sb.append(b.name + "\n" + b.x + "\n" + b.y + "\n" + b.xd + "\n" + b.yd + "\n");
		return sb.toString();
	}

	/** One step: enemies drift and bounce at 0 and 2000; bullets fly until off the field or old. */
	void step() {
		for (Thing e : enemies.values()) {
			e.x += e.xd;
			e.y += e.yd;
			if (e.x < 0 || e.x > 2000)
				e.xd = -e.xd;
			if (e.y < 0 || e.y > 2000)
				e.yd = -e.yd;
		}
		for (int i = bullets.size() - 1; i >= 0; i--) {
			Thing b = bullets.get(i);
			b.x += b.xd;
			b.y += b.yd;
			if (--b.life <= 0 || b.x < 0 || b.y < 0 || b.x > 2000 || b.y > 2000)
				bullets.remove(i);
		}
	}
}
