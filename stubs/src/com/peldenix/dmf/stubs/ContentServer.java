/*
 * Stand-in for the team's content server, which can't be had here. It serves the files of a folder
 * under the request path (GET, and HEAD with a B3Connect-Version header derived from the file's
 * bytes; 404 where there is no file) and answers the fantasy game's sign-up, log-in and
 * forgotten-password forms from the accounts it keeps while it runs. In served text the token
 * {{server}} stands for this server's own base URL.
 */
package com.peldenix.dmf.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentServer	{

	private final File root;
	private final HttpServer server;
	/** username -> {email, password} */
	private final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();

	private ContentServer(File root, int port) throws IOException	{
		this.root = root;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Serves the folder on 127.0.0.1; port 0 takes a free one. */
	public static ContentServer start(File root, int port) throws IOException	{
		return new ContentServer(root, port);
	}

	public String url()	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException	{
		try	{
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod()) && path.matches("/f5/[^/]+/[^/]+/[a-z]+"))	{
				String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
				send(exchange, 200, answerForm(path.substring(path.lastIndexOf('/') + 1), parseForm(form)).getBytes(StandardCharsets.UTF_8), null);
				return;
			}
			File file = new File(root, path);
			if (!file.isFile())
				file = new File(root, path + ".json");
			if (path.contains("..") || !file.isFile())	{
				send(exchange, 404, new byte[0], null);
				return;
			}
			byte[] body = Files.readAllBytes(file.toPath());
			CRC32 crc = new CRC32();
			crc.update(body);
			if (file.getName().endsWith(".json"))
				body = new String(body, StandardCharsets.UTF_8).replace("{{server}}", url()).getBytes(StandardCharsets.UTF_8);
			send(exchange, 200, body, String.valueOf(crc.getValue() + 1));
		} catch (RuntimeException e)	{
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		}
	}

	private String answerForm(String action, Map<String, String> form)	{
		String username = form.get("username");
		String password = form.get("password");
		String email = form.get("email");
		String error = null;
		String session = null;
		if ("signup".equals(action))	{
			if (empty(username) || empty(password) || empty(email))
				error = "Username, email and password are required";
			else if (accounts.putIfAbsent(username, new String[] { email, password }) != null)
				error = "The username is already taken";
			else
				session = UUID.randomUUID().toString();
		} else if ("login".equals(action))	{
			String[] account = username == null ? null : accounts.get(username);
			if (account == null || !account[1].equals(password))
				error = "Invalid username or password";
			else
				session = UUID.randomUUID().toString();
		} else if ("forgotpassword".equals(action))	{
			error = "Unknown email";
			for (String[] account : accounts.values())
				if (account[0].equalsIgnoreCase(email))
					error = null;
		} else	{
			error = "Unknown action " + action;
		}
		try	{
			JSONObject response = new JSONObject().put("status", error == null ? "OK" : "ERROR");
			if (error != null)
				response.put("exception", error);
			JSONObject content = new JSONObject().put("response", response);
			if (session != null)
				content.put("sessionId", session);
			return new JSONObject().put("content", content).toString();
		} catch (JSONException e)	{
			throw new IllegalStateException(e);
		}
	}

	private static boolean empty(String value)	{
		return value == null || value.length() == 0;
	}

	private static Map<String, String> parseForm(String form)	{
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : form.split("&"))	{
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	private static byte[] readAll(InputStream in) throws IOException	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String version) throws IOException	{
		if (version != null)
			exchange.getResponseHeaders().set("B3Connect-Version", version);
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0)	{
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}
}
