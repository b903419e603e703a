// Stand-in web pages (stub) served by StubWeb: plain pages carrying only the markers the client reads.
// Items whose id starts with "9" are Tmall items; an item's shop id is its id less the last two digits.
package stub.web;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * 按网址给出页面。店铺页面（下单即得订单号）不是计费；支付宝页面是计费，只看 PAID。
 */
class StubPages
{
	/** 已付款的交易号，只由 StubWeb.setPaid 加入 */
	static final Set<String> PAID = ConcurrentHashMap.newKeySet();

	/** 订单号与转账交易号共用一个序号 */
	private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());
	private static final Map<String, Order> ORDERS = new ConcurrentHashMap<String, Order>();
	private static final Map<String, Transfer> TRANSFERS = new ConcurrentHashMap<String, Transfer>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static class Page
	{
		int status = 200;
		String type = "text/html; charset=UTF-8";
		byte[] body = new byte[0];
		Map<String, String> headers = new LinkedHashMap<String, String>();
	}

	private static class Order
	{
		String id;
		String itemId;
		boolean tmall;
		boolean confirmed;
		boolean rated;
	}

	private static class Transfer
	{
		String tradeNo;
		String payee;
		double amount;
	}

	static Page serve(String method, String url, String cookie, byte[] body) throws IOException
	{
		URI uri = URI.create(url.replace(" ", "%20").replace("|", "%7C"));
		String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
		String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		Map<String, String> q = params(uri.getRawQuery());
		if ("POST".equals(method))
		{
			q.putAll(params(new String(body, StandardCharsets.UTF_8)));
		}
		Page page = page(host + path, url, q);
		if ((host.endsWith("taobao.com") || host.endsWith("tmall.com"))
				&& (cookie == null || cookie.indexOf("_tb_token_=") == -1))
		{
			String domain = host.substring(host.lastIndexOf('.', host.lastIndexOf('.') - 1) + 1);
			page.headers.put("Set-Cookie", "_tb_token_=" + Long.toHexString(RANDOM.nextLong()) + "; Domain=." + domain + "; Path=/");
		}
		return page;
	}

	private static Page page(String where, String url, Map<String, String> q) throws IOException
	{
		Order order = ORDERS.get(String.valueOf(q.get("bizOrderId") != null ? q.get("bizOrderId") : q.get("trade_id")));
		switch (where)
		{
		// 公告与更新站点
		case "www.notice-site.example/update/":
		case "www.notice-site.example/update":
			return html("公告", "<p>欢迎使用！您的编号：#uid#，昵称：#nickname#</p>");
		case "www.notice-site.example/update/version.txt":
			Page version = new Page();
			version.type = "text/plain; charset=UTF-8";
			version.body = System.getProperty("stubweb.version", "1.0").getBytes(StandardCharsets.UTF_8);
			return version;
		case "wpa.qq.com/pa":
			Page image = new Page();
			image.type = "image/png";
			image.body = png();
			return image;

		// 店铺：宝贝页、下单、订单详情、确认收货、评价、收藏
		case "item.taobao.com/item.htm":
		{
			String id = q.getOrDefault("id", "");
			String shopId = id.length() > 2 ? id.substring(0, id.length() - 2) : "0";
			Page item = html("宝贝 " + esc(id), "<script>var g_config={itemId:\"" + esc(id) + "\",shopId:\"" + esc(shopId) + "\""
					+ (id.startsWith("9") ? ",tmallBuySupport:true" : "") + "};</script>"
					+ "<p><a id=\"shop\" href=\"http://shop" + esc(shopId) + ".taobao.com/\">进入店铺</a></p>"
					+ "<p><a id=\"buy\" href=\"http://buy.taobao.com/auction/buy_now.jhtml?itemId=" + esc(id) + "\">立即购买</a></p>");
			Charset gbk = Charset.forName("GBK");
			item.body = new String(item.body, StandardCharsets.UTF_8).replace("charset=UTF-8", "charset=GBK").getBytes(gbk);
			item.type = "text/html; charset=GBK";
			return item;
		}
		case "buy.taobao.com/auction/buy_now.jhtml":
			return html("确认订单", "<p>宝贝 " + esc(q.get("itemId")) + "</p><p><a id=\"submit\" href=\"http://buy.taobao.com/auction/order/submit_order.htm?itemId="
					+ esc(q.get("itemId")) + "\">提交订单</a></p>");
		case "buy.taobao.com/auction/order/submit_order.htm":
		{
			if (q.get("itemId") == null)
			{
				break;
			}
			Order o = new Order();
			o.id = String.valueOf(SEQUENCE.incrementAndGet());
			o.itemId = q.get("itemId");
			o.tmall = o.itemId.startsWith("9");
			ORDERS.put(o.id, o);
			return redirect(orderUrl(o));
		}
		case "trade.taobao.com/trade/detail/trade_item_detail.htm":
		case "trade.tmall.com/detail/orderDetail.htm":
		{
			if (order == null)
			{
				break;
			}
			String state;
			if (!PAID.contains(order.id))
			{
				state = "<p>未付款</p><p><a id=\"peerpay\" href=\"" + peerpayUrl(order) + "\">找人代付</a></p>";
			}
			else if (!order.confirmed)
			{
				state = "<p>买家已付款，卖家已发货</p><p><a id=\"confirm\" href=\"" + successUrl(order) + "\">确认收货</a></p>";
			}
			else
			{
				state = "<p>交易成功</p>" + (order.rated ? "<p>已评价</p>" : "<p><a id=\"rate\" href=\"" + rateUrl(order) + "\">评价</a></p>");
			}
			return html("订单详情", "<p>订单号 " + order.id + "，宝贝 " + esc(order.itemId) + "</p>" + state);
		}
		case "trade.taobao.com/trade/trade_success.htm":
		case "trade.tmall.com/detail/trade_success.htm":
			if (order == null)
			{
				break;
			}
			if (!PAID.contains(order.id))
			{
				return redirect(orderUrl(order));
			}
			order.confirmed = true;
			return html("确认收货成功", "<p>订单号 " + order.id + " 确认收货成功</p><p><a id=\"rate\" href=\"" + rateUrl(order) + "\">评价</a></p>");
		case "rate.taobao.com/remark_seller.jhtml":
		case "ratewrite.tmall.com/rate_detail.htm":
			if (order == null)
			{
				break;
			}
			if (!order.confirmed)
			{
				return redirect(orderUrl(order));
			}
			return html("评价", "<p>订单号 " + order.id + "</p><p><a id=\"submit\" href=\"" + rateResultUrl(order) + "\">提交评价</a></p>");
		case "rate.taobao.com/remarkSeller4C.htm":
		case "ratewrite.tmall.com/rateWriteResult.htm":
			if (order == null)
			{
				break;
			}
			if (!order.confirmed)
			{
				return redirect(orderUrl(order));
			}
			order.rated = true;
			return html("评价成功", "<p>订单号 " + order.id + " 评价成功</p><p><a href=\"" + orderUrl(order) + "\">查看订单</a></p>");
		case "favorite.taobao.com/popup/add_collection.htm":
		{
			Page favorite = html("收藏", "<p>收藏成功</p>");
			// 订单页上的同步请求跨域，需允许
			favorite.headers.put("Access-Control-Allow-Origin", "*");
			return favorite;
		}

		// 支付宝（计费）：代付、转账充值、交易详情
		case "shenghuo.alipay.com/peerpay/pay.htm":
			return html("找人代付", "<p>代付订单 " + esc(q.get("tradeNo")) + "</p>"
					+ (PAID.contains(String.valueOf(q.get("tradeNo"))) ? "<p>代付成功</p>" : "<p>等待代付</p>"));
		case "shenghuo.alipay.com/send/payment/fill.htm":
			return fill(q.get("optEmail"), "");
		case "shenghuo.alipay.com/send/confirm.htm":
		{
			Transfer t = new Transfer();
			t.payee = q.get("optEmail");
			try
			{
				t.amount = Double.parseDouble(q.getOrDefault("amount", "").trim());
			}
			catch (NumberFormatException e)
			{
			}
			if (t.payee == null || !(t.amount > 0))
			{
				return fill(t.payee, "<p>请输入正确的收款人和金额</p>");
			}
			t.tradeNo = String.valueOf(SEQUENCE.incrementAndGet());
			TRANSFERS.put(t.tradeNo, t);
			return html("确认付款", transfer(t)
					+ "<p><a id=\"pay\" href=\"https://shenghuo.alipay.com/send/result.htm?outBizNo=" + t.tradeNo + "&amp;sign=" + sign(t.tradeNo) + "\">确认付款</a></p>"
					+ "<p><a id=\"detail\" href=\"https://lab.alipay.com/consume/queryTradeDetail.htm?tradeNo=" + t.tradeNo + "\">查看交易详情</a></p>");
		}
		case "shenghuo.alipay.com/send/result.htm":
		case "lab.alipay.com/consume/queryTradeDetail.htm":
		{
			String no = String.valueOf(where.startsWith("lab") ? q.get("tradeNo") : q.get("outBizNo"));
			Transfer t = TRANSFERS.get(no);
			if (t == null || !where.startsWith("lab") && !sign(no).equals(q.get("sign")))
			{
				return html("交易详情", "<p>没有找到交易 " + esc(no) + "</p>");
			}
			return html("交易详情", transfer(t));
		}
		default:
		}
		// 不认识的网址（如任务的步骤页）：标题就是网址的空白页
		return html(esc(url), "<p>" + esc(url) + "</p>");
	}

	private static String orderUrl(Order o)
	{
		return (o.tmall ? "http://trade.tmall.com/detail/orderDetail.htm?bizOrderId="
				: "http://trade.taobao.com/trade/detail/trade_item_detail.htm?bizOrderId=") + o.id;
	}

	private static String successUrl(Order o)
	{
		return (o.tmall ? "http://trade.tmall.com/detail/trade_success.htm?bizOrderId="
				: "http://trade.taobao.com/trade/trade_success.htm?bizOrderId=") + o.id;
	}

	private static String rateUrl(Order o)
	{
		return (o.tmall ? "http://ratewrite.tmall.com/rate_detail.htm?trade_id=" : "http://rate.taobao.com/remark_seller.jhtml?trade_id=") + o.id;
	}

	private static String rateResultUrl(Order o)
	{
		return (o.tmall ? "http://ratewrite.tmall.com/rateWriteResult.htm?trade_id=" : "http://rate.taobao.com/remarkSeller4C.htm?trade_id=") + o.id;
	}

	/** 订单的支付宝交易号就是订单号 */
	private static String peerpayUrl(Order o)
	{
		return "https://shenghuo.alipay.com/peerpay/pay.htm?tradeNo=" + o.id;
	}

	private static Page fill(String payee, String message)
	{
		return html("转账付款", message + "<form method=\"post\" action=\"https://shenghuo.alipay.com/send/confirm.htm\">"
				+ "<p>收款人：" + esc(payee) + "<input type=\"hidden\" name=\"optEmail\" value=\"" + esc(payee) + "\"></p>"
				+ "<p>金额：<input type=\"text\" name=\"amount\"> 元</p><p><input type=\"submit\" value=\"下一步\"></p></form>");
	}

	private static String transfer(Transfer t)
	{
		return "<p>交易号 " + t.tradeNo + "</p><p>收款人：" + esc(t.payee) + "</p><p>金额：<span id=\"amount\">"
				+ String.format(Locale.ROOT, "%.2f", t.amount) + "</span> 元</p><p>"
				+ (PAID.contains(t.tradeNo) ? "交易成功" : "等待付款") + "</p>";
	}

	private static String sign(String tradeNo)
	{
		return Integer.toHexString(("stubweb" + tradeNo).hashCode());
	}

	private static Page html(String title, String body)
	{
		Page page = new Page();
		page.body = ("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><title>" + title
				+ "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		return page;
	}

	private static Page redirect(String location)
	{
		Page page = html(esc(location), "");
		page.status = 302;
		page.headers.put("Location", location);
		return page;
	}

	private static Map<String, String> params(String query)
	{
		Map<String, String> map = new HashMap<String, String>();
		if (query == null)
		{
			return map;
		}
		for (String pair : query.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				try
				{
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
				catch (IllegalArgumentException | IOException e)
				{
					map.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return map;
	}

	private static String esc(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] png() throws IOException
	{
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++)
		{
			for (int y = 0; y < 16; y++)
			{
				image.setRGB(x, y, Color.ORANGE.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
