/*
 * Stand-in for the game's server (not rebuilt here): one small HTTP server on loopback, kept in
 * memory, with the three pages the app calls.
 * <ul>
 * <li>conce/regi_player.php: data = "hd,name,country,password,preName" → error:0 (malformed or
 * empty name), error:1 (name held by another player), success:1 (new), success:2 (renamed),
 * success:3 (same name, data updated).</li>
 * <li>conce/add_ranking.php: data = "hd,name,time,touches,now" → error:0 (malformed), error:1
 * (unregistered), success:1 (the player's best kept).</li>
 * <li>get_ranking.php: top 100, fastest first, one "country,name,touches,time" line each.</li>
 * </ul>
 * data is the app's Crypt with ps1, ps2 then ps3, read as it is sent (not URL-decoded).
 * Point the app at it with the system property conce.server = url().
 */
package gameserver;

import com.cynevik.conce.Crypt;
import com.cynevik.conce.MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
	protected static class Player {
		int country;
		String password;
		long time = -1, touches;
	}

	protected final Map<String, Player> players = new HashMap<String, Player>();
	protected HttpServer server;

	public GameServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/conce/regi_player.php", page(0));
		server.createContext("/conce/add_ranking.php", page(1));
		server.createContext("/get_ranking.php", page(2));
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	protected HttpHandler page(final int n) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
				String[] d = decode(body.startsWith("data=") ? body.substring(5) : "");
				String reply;
				synchronized (players) {
					reply = n == 2 ? ranking() : d == null ? "error:0" : n == 0 ? registPlayer(d) : addRanking(d);
				}
				byte[] b = reply.getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				OutputStream os = ex.getResponseBody();
				os.write(b);
				os.close();
			}
		};
	}

	/** The five fields of data, or null when it does not decode to them with the app's header. */
	protected static String[] decode(String data) {
		String s = Crypt.decode(Crypt.decode(Crypt.decode(data, MainActivity.ps3), MainActivity.ps2), MainActivity.ps1);
		String[] d = s.split(",", -1);
		if (d.length != 5 || !d[0].equals(new String(MainActivity.hd))) {
			return null;
		}
		return d;
	}

	protected String registPlayer(String[] d) {
		int country;
		try {
			country = Integer.parseInt(d[2]);
		} catch (Exception e) {
			return "error:0";
		}
		String name = d[1], preName = d[4];
		if (name.equals("")) {
			return "error:0";
		}
		Player p = players.get(preName);
		if (!name.equals(preName) && players.containsKey(name)) {
			return "error:1";
		}
		String ret = "success:3";
		if (preName.equals("") || p == null) {
			p = new Player();
			ret = "success:1";
		} else if (!name.equals(preName)) {
			players.remove(preName);
			ret = "success:2";
		}
		p.country = country;
		p.password = d[3];
		players.put(name, p);
		return ret;
	}

	protected String addRanking(String[] d) {
		long time, touches;
		try {
			time = Long.parseLong(d[2]);
			touches = Long.parseLong(d[3]);
		} catch (Exception e) {
			return "error:0";
		}
		Player p = players.get(d[1]);
		if (p == null) {
			return "error:1";
		}
		if (p.time < 0 || time < p.time) {
			p.time = time;
			p.touches = touches;
		}
		return "success:1";
	}

	protected String ranking() {
		List<Map.Entry<String, Player>> ranked = new ArrayList<Map.Entry<String, Player>>();
		for (Map.Entry<String, Player> e : players.entrySet()) {
			if (e.getValue().time >= 0) {
				ranked.add(e);
			}
		}
		ranked.sort(new Comparator<Map.Entry<String, Player>>() {
			@Override
			public int compare(Map.Entry<String, Player> a, Map.Entry<String, Player> b) {
				return Long.compare(a.getValue().time, b.getValue().time);
			}
		});
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Player> e : ranked.subList(0, Math.min(100, ranked.size()))) {
			Player p = e.getValue();
			sb.append(p.country).append(',').append(e.getKey()).append(',').append(p.touches).append(',').append(p.time).append('\n');
		}
		return sb.toString();
	}
}
