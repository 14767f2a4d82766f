/*
 * ShareServer: a small stand-in for the theme share server of the app (share-host.example and
 * share-host-intl.example), which can't be had. It is not that server: it serves only the five
 * endpoints the app calls, on the JDK's built-in HTTP server, keeps what it receives under
 * DATA_DIR and answers from what it keeps. The URLs it hands out are not served.
 *
 *   java stubs/ShareServer.java PORT DATA_DIR [MAX_PART]
 *
 * MAX_PART (bytes, optional): the most file bytes kept from one POST; the rest is dropped, as
 * after a broken connection, and the client resumes from what was kept.
 * The app keeps its server names; its JVM reaches this server as an HTTP proxy:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 *   POST /Upload?fkey=K&fl=SIZE&act=0|1&st=OFFSET&fn=NAME   body: one multipart part holding the
 *        file from OFFSET; answers the file's URL once all SIZE bytes are held, else -202
 *   GET  /GetFileinfo?fkey=K&fn=NAME   <FileList><File><st>bytes held</st><FileURL/></File></FileList>
 *   POST /SmsGetFile/UploadTheme?...   as /Upload, the part led by writeUTF(meta lines tn, intro,
 *        au, label, vps); once complete the theme gets the next id: {"id":ID,"url":"..."}
 *   GET  /SmsGetFile/GetFileinfo?sort=1&fkey=K&fn=NAME   as /GetFileinfo, for themes
 *   GET  /SmsGetFile/SearchThemes?sort=1&key=ID   review status: 1 in review, 0 passed, -1 rejected
 *
 * DATA_DIR/files/K holds a shared file, DATA_DIR/themes/K a theme upload in progress and K.id its
 * id once complete; DATA_DIR/themes/ID/ holds theme.gotheme, meta.txt and status. A new theme is
 * in review (status 1); an operator passes or rejects it by writing 0 or -1 into its status file.
 * While a file DATA_DIR/busy exists, every request is answered 503 (busy).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ShareServer {
	static File files, themes;
	static int maxPart = Integer.MAX_VALUE;

	public static void main(String[] args) throws IOException {
		files = new File(args[1], "files");
		themes = new File(args[1], "themes");
		files.mkdirs();
		themes.mkdirs();
		if (args.length > 2) {
			maxPart = Integer.parseInt(args[2]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/", ShareServer::handle);
		server.start();
		System.out.println("ShareServer listening on " + server.getAddress().getPort());
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String host = ex.getRequestHeaders().getFirst("Host");
		int code = 200;
		String reply;
		try {
			if (new File(files.getParentFile(), "busy").exists()) {
				readBody(ex.getRequestBody());
				code = 503;
				reply = "busy";
			} else if (path.equals("/Upload")) {
				reply = upload(ex, q, files, false, host);
			} else if (path.equals("/SmsGetFile/UploadTheme")) {
				reply = upload(ex, q, themes, true, host);
			} else if (path.equals("/GetFileinfo")) {
				reply = fileInfo(held(files, q.get("fkey")), fileUrl(host, q));
			} else if (path.equals("/SmsGetFile/GetFileinfo")) {
				String id = themeId(q.get("fkey"));
				reply = fileInfo(id == null ? held(themes, q.get("fkey"))
						: new File(themes, id + "/theme.gotheme").length(), themeUrl(host, id));
			} else if (path.equals("/SmsGetFile/SearchThemes")) {
				File status = new File(themes, Integer.parseInt(q.get("key")) + "/status");
				reply = status.exists() ? read(status).trim() : null;
			} else {
				reply = null;
			}
		} catch (RuntimeException e) {
			code = 400;
			reply = e.toString();
		}
		if (reply == null) {
			code = 404;
			reply = "not found";
		}
		System.out.println(ex.getRequestMethod() + " " + path + "?" + ex.getRequestURI().getRawQuery()
				+ " -> " + code + " " + reply);
		byte[] body = (reply + "\n").getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Keeps the part's bytes at the offset asked for; answers -202 until the file is whole. */
	static String upload(HttpExchange ex, Map<String, String> q, File dir, boolean theme, String host)
			throws IOException {
		String key = key(q.get("fkey"));
		long size = Long.parseLong(q.get("fl"));
		long offset = "0".equals(q.get("act")) ? 0 : Long.parseLong(q.get("st"));
		byte[] body = readBody(ex.getRequestBody());
		int start = 0;
		String meta = null;
		if (theme) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
			meta = in.readUTF();
			start = body.length - in.available();
		}
		start = indexOf(body, "\r\n\r\n".getBytes(), start) + 4;
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] footer = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9)
				+ "--\r\n").getBytes();
		int end = body.length;
		if (end - footer.length >= start
				&& Arrays.equals(Arrays.copyOfRange(body, end - footer.length, end), footer)) {
			end -= footer.length;
		}
		end = (int) Math.min(end, start + (long) maxPart);
		File file = new File(dir, key);
		if (theme && themeId(key) != null) {
			return themeReply(host, themeId(key));
		}
		if (offset <= file.length()) {
			try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
				raf.setLength(offset);
				raf.seek(offset);
				raf.write(body, start, end - start);
			}
		}
		if (file.length() != size) {
			return "-202";
		}
		if (!theme) {
			return fileUrl(host, q);
		}
		File last = new File(themes, "last-id");
		String id = String.valueOf(last.exists() ? Integer.parseInt(read(last).trim()) + 1 : 1);
		File themeDir = new File(themes, id);
		themeDir.mkdirs();
		Files.move(file.toPath(), new File(themeDir, "theme.gotheme").toPath());
		write(new File(themeDir, "meta.txt"), meta);
		write(new File(themeDir, "status"), "1");
		write(new File(themes, key + ".id"), id);
		write(last, id);
		return themeReply(host, id);
	}

	static String themeReply(String host, String id) {
		return "{\"id\":" + id + ",\"url\":\"" + themeUrl(host, id) + "\"}";
	}

	static String fileInfo(long held, String url) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><FileList><File><st>" + held
				+ "</st><FileURL>" + (url == null ? "" : url) + "</FileURL></File></FileList>";
	}

	static String fileUrl(String host, Map<String, String> q) {
		return "http://" + host + "/files/" + key(q.get("fkey")) + "/" + q.get("fn");
	}

	static String themeUrl(String host, String id) {
		return id == null ? null : "http://" + host + "/SmsGetFile/themes/" + id;
	}

	static String themeId(String key) throws IOException {
		File idFile = new File(themes, key(key) + ".id");
		return idFile.exists() ? read(idFile).trim() : null;
	}

	static long held(File dir, String key) {
		return new File(dir, key(key)).length();
	}

	/** The file key names a file here, so only letters and digits are taken. */
	static String key(String key) {
		if (key == null || !key.matches("[0-9A-Za-z]+")) {
			throw new IllegalArgumentException("bad fkey " + key);
		}
		return key;
	}

	/** What arrived before the client stopped sending, the whole body when nothing broke. */
	static byte[] readBody(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			System.out.println("body broke off after " + out.size() + " bytes");
		}
		return out.toByteArray();
	}

	static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
				return i;
			}
		}
		throw new IllegalArgumentException("no part header");
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
			}
		}
		return map;
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
