// Stand-in web (stub): one small HTTP proxy on 127.0.0.1 for the shop, notice/update, QQ and Alipay hosts
// the client reaches; https through CONNECT on a self-signed certificate made at start. Pages: StubPages.
package stub.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * 代理入口。JVM 通过 http.proxyHost/http.proxyPort，SWT Browser 通过 network.proxy_host/network.proxy_port
 * 指向这里（端口取系统属性 stubweb.port，默认 18080）。每个连接只答一个请求，然后关闭。
 */
public class StubWeb
{
	private static ServerSocket serverSocket;
	private static SSLContext sslContext;

	/**
	 * 启动代理，port 为 0 时取任一空闲端口；返回绑定的端口。
	 */
	public static synchronized int start(int port) throws IOException
	{
		if (sslContext == null)
		{
			sslContext = makeSslContext();
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		final ServerSocket ss = serverSocket;
		Thread acceptor = new Thread("stubweb-accept")
		{
			@Override
			public void run()
			{
				while (!ss.isClosed())
				{
					try
					{
						final Socket socket = ss.accept();
						Thread worker = new Thread("stubweb-conn")
						{
							@Override
							public void run()
							{
								handle(socket);
							}
						};
						worker.setDaemon(true);
						worker.start();
					}
					catch (IOException e)
					{
						// 关闭时 accept 抛出，循环结束
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		return ss.getLocalPort();
	}

	public static synchronized void stop() throws IOException
	{
		if (serverSocket != null)
		{
			serverSocket.close();
			serverSocket = null;
		}
	}

	/**
	 * 计费（支付宝）：只有测试自己的调用把交易设为已付款。对订单而言交易号就是订单号 bizOrderId；
	 * 充值转账的交易号是 confirm.htm 给出的 tradeNo。
	 */
	public static void setPaid(String tradeNo)
	{
		StubPages.PAID.add(tradeNo);
	}

	public static void main(String[] args) throws Exception
	{
		int port = start(Integer.getInteger("stubweb.port", 18080));
		System.out.println("stub web on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	private static void handle(Socket socket)
	{
		try
		{
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			Map<String, String> headers = new LinkedHashMap<String, String>();
			String[] line = readHead(in, headers);
			if (line == null)
			{
				return;
			}
			String url;
			if ("CONNECT".equals(line[0]))
			{
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				SSLSocket ssl = (SSLSocket)sslContext.getSocketFactory().createSocket(socket,
						line[1].replaceAll(":.*", ""), socket.getPort(), true);
				ssl.setUseClientMode(false);
				ssl.startHandshake();
				socket = ssl;
				in = ssl.getInputStream();
				out = ssl.getOutputStream();
				headers.clear();
				line = readHead(in, headers);
				if (line == null)
				{
					return;
				}
				url = "https://" + headers.get("host").replaceAll(":443$", "") + line[1];
			}
			else if (line[1].startsWith("/"))
			{
				url = "http://" + headers.get("host") + line[1];
			}
			else
			{
				url = line[1];
			}
			byte[] body = new byte[0];
			// Only a Content-Length body is read here; a chunked request body, which HTTP/1.1
			// allows, is left unread, and StubPages gets an empty body.
			if (headers.containsKey("content-length"))
			{
				body = in.readNBytes(Integer.parseInt(headers.get("content-length").trim()));
			}
			StubPages.Page page = StubPages.serve(line[0], url, headers.get("cookie"), body);
			StringBuilder head = new StringBuilder();
			// Any status other than 302 goes out with the reason phrase OK, so a 404 from
			// StubPages is sent as 404 OK, unlike a real server.
			head.append("HTTP/1.1 ").append(page.status).append(page.status == 302 ? " Found" : " OK").append("\r\n");
			head.append("Content-Type: ").append(page.type).append("\r\n");
			head.append("Content-Length: ").append(page.body.length).append("\r\n");
			for (Map.Entry<String, String> h : page.headers.entrySet())
			{
				head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
			}
			// Every reply closes the connection, unlike HTTP/1.1 keep-alive, so each request needs
			// a new connection, and for https a new CONNECT and handshake.
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			if (!"HEAD".equals(line[0]))
			{
				out.write(page.body);
			}
			out.flush();
		}
		catch (Exception e)
		{
			// 客户端中途断开等：这个连接作罢
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * 逐字节读到空行（不多读，CONNECT 之后的 TLS 字节留在流里）；返回 方法、目标，头名小写放入 headers。
	 */
	private static String[] readHead(InputStream in, Map<String, String> headers) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		int n = 0;
		while ((c = in.read()) != -1)
		{
			buf.write(c);
			n = (c == '\n') ? n + 1 : (c == '\r' ? n : 0);
			if (n == 2)
			{
				break;
			}
		}
		String[] lines = buf.toString(StandardCharsets.UTF_8).split("\r?\n");
		String[] first = lines[0].split(" ");
		if (first.length < 2)
		{
			return null;
		}
		for (int i = 1; i < lines.length; i++)
		{
			int colon = lines[i].indexOf(':');
			if (colon > 0)
			{
				headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
			}
		}
		return first;
	}

	/**
	 * 用 JDK 的 keytool 生成一张自签名证书（临时 keystore），https 页面都用它。
	 */
	private static SSLContext makeSslContext() throws IOException
	{
		try
		{
			File dir = Files.createTempDirectory("stubweb").toFile();
			File store = new File(dir, "stubweb.p12");
			char[] pass = "stubweb".toCharArray();
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "stubweb", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=stubweb", "-storetype", "PKCS12", "-keystore", store.getPath(),
					"-storepass", "stubweb", "-keypass", "stubweb").redirectErrorStream(true).start();
			p.getInputStream().readAllBytes();
			if (p.waitFor() != 0)
			{
				throw new IOException("keytool failed");
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store))
			{
				ks.load(in, pass);
			}
			store.delete();
			dir.delete();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext context = SSLContext.getInstance("TLS");
			// Every https host gets this one self-signed certificate for CN=stubweb. A client that
			// checks the certificate against its trust store and the host name will reject it
			// unless it trusts this certificate.
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
	}
}
