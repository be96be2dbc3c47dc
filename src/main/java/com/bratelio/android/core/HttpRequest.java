/*
 * Sends a URL-encoded form as an HTTP POST and returns the body of a 200 response as one string,
 * or an empty string for any other status or when an exception is thrown. For URLs that start with
 * the fixed gateway prefix, it builds an SSLContext from a client keystore decoded from a hex
 * string and a CA certificate parsed from PEM text. That connection then presents a client key and
 * trusts that CA. The public fields hold the last status code and caller-set timing values, and
 * reset clears them so an instance can be reused.
 */
package com.bratelio.android.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

class HttpRequest {
	/**
	 * Status of the last postForm call; it stays at its previous value if an exception is thrown
	 * before getResponseCode runs.
	 */
	public int responseCode = 0;
	/**
	 * postForm never sets the two timing fields; the caller stamps them around the call, as
	 * SdkInitializer does to report the duration.
	 */
	public long requestStartTime = 0;
	public long requestEndTime = 0;
	/**
	 * Set from the response's Content-Encoding header and used to choose whether the body is
	 * wrapped in a GZIPInputStream.
	 */
	private boolean gzipEncoded = false;
	
	public HttpRequest()
    {
    }
	
	/**
	 * Maps a hex digit to its value through its position in the digit string, so 'B' gives 11; it
	 * expects uppercase digits 0-9 and A-F.
	 */
	private byte hexCharToByte(char c) {
	    return (byte) "0123456789ABCDEF".indexOf(c);
	}
	
	/**
	 * Decodes each pair of hex digits into one byte, giving length/2 bytes; a trailing odd
	 * character is ignored, and null or empty input gives null.
	 */
	private byte[] hexStringToBytes(String hexString)
	{
		byte[] bytes;
		if (hexString == null || hexString.equals(""))
		{
			bytes = null;
		}
		else
		{
			int length = hexString.length() / 2;
			char[] chars = hexString.toCharArray();
			bytes = new byte[length];
			for (int i = 0; i < length; i++)
			{
				int pos = i * 2;
				// High digit shifted left by four, OR-ed with the low digit: "A3" gives 10<<4 | 3
				// = 163, which is stored as the byte -93.
				bytes[i] = (byte) (hexCharToByte(chars[pos]) << 4 | hexCharToByte(chars[pos + 1]));
			}
		}
		return bytes;
	}

	// PEM certificates of the pinned server CA; only the first one is loaded
	private String getCertificatePem()
	{
		return "-----BEGIN CERTIFICATE-----\nMIICNTCCAZ4CCQDrfPKdXdLU9DANBgkqhkiG9w0BAQUFADBeMQswCQYDVQQGEwJY\n" +
				"WDELMAkGA1UECAwCWVkxCzAJBgNVBAcMAlpaMREwDwYDVQQKDAhNT0JTSElGVDEL\n" +
				"MAkGA1UECwwCREMxFTATBgNVBAMMDG1vYnNoaWZ0LmNvbTAgFw0xNzA4MDEwOTE2\n" +
				"MzFaGA8yMTE3MDcwODA5MTYzMVowXjELMAkGA1UEBhMCWFgxFTATBgNVBAcMDERl\n" +
				"ZmF1bHQgQ2l0eTEcMBoGA1UECgwTRGVmYXVsdCBDb21wYW55IEx0ZDEaMBgGA1UE\n" +
				"AwwRc2FwaS5tb2JzaGlmdC5jb20wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGB\n" +
				"ALmUUWpxEZVN841T9Bho6YglTSQRBedABX0LN5AHzyyADHdNTeUKFPSO48Ppbh6D\n" +
				"zocZxV8HC5l5VzX50NmnW7g4H1JCsJkwBEgqHekxxtLdKuD+YM1go+lzNsb4x91G\n" +
				"rzfFbYLt+VWfJO48/2/kMf6wHg8FFZxAXZkEYzDpQGtFAgMBAAEwDQYJKoZIhvcN\n" +
				"AQEFBQADgYEAHhG1O4BwCM8UpRl7sFpu8+eqCSkYvUM0yLt5MC//ydAVlIuzVMys\n" +
				"5WNK2AWnETjhDiuKA4IogQG4aOkmD6o/6r5R3/6aWJMjubvEL7mjZcPp0YJCGpnn\n" +
				"KfUC0eetT3ECLElIcVKS0SEx8aPFUlEQlM09fZSE+UCtgo7f/8+los8=\n" +
				"-----END CERTIFICATE-----\n" +
				"-----BEGIN CERTIFICATE-----\n" +
				"MIICNTCCAZ4CCQCazVMhhIM+ATANBgkqhkiG9w0BAQUFADBeMQswCQYDVQQGEwJY\n" +
				"WDELMAkGA1UECAwCWVkxCzAJBgNVBAcMAlpaMREwDwYDVQQKDAhNT0JTSElGVDEL\n" +
				"MAkGA1UECwwCREMxFTATBgNVBAMMDG1vYnNoaWZ0LmNvbTAgFw0xNzA4MDEwOTE1\n" +
				"NTNaGA8yMTE3MDcwODA5MTU1M1owXjELMAkGA1UEBhMCWFgxCzAJBgNVBAgMAllZ\n" +
				"MQswCQYDVQQHDAJaWjERMA8GA1UECgwITU9CU0hJRlQxCzAJBgNVBAsMAkRDMRUw\n" +
				"EwYDVQQDDAxtb2JzaGlmdC5jb20wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGB\n" +
				"ALjSt6n3ZJwnJZIQ9z03stao5GjKbUN1wQScKOeay5+3KIsFDmE/4yN9EK98fbHu\n" +
				"eDi7tTUGb3ELhu+flMs5qa6b+QQdNXbCAxcBrn+J5japnUgcSCXj2Exs6ojFcyz6\n" +
				"BzebOwFo7ZdzQyoxaBI05JfUtQWh7JZjtJ8AESxl++tNAgMBAAEwDQYJKoZIhvcN\n" +
				"AQEFBQADgYEAaA/Sn6oEsRYF8m16fUfFHeOzxgmrBFKEPOsK61a95OwNluLGC1w6\n" +
				"kd3lYD6WlTuBdDNqdVBIaFw/iCi20MIQimpZ8HwUbO0UeMrUz1WHZLs4tKA7MdAJ\n" +
				"iSdgD/mydkiSNUYP9UzVDAKVKeinRpXWE54afUvlUDjDbQWuaCOHH84=\n" +
				"-----END CERTIFICATE-----";
	}
	
	// hex-encoded BKS client keystore
	private String getCertificateHex()
	{
		// hexStringToBytes reads this text in pairs and only knows uppercase digits, so it must
		// stay an even-length uppercase hex string to load as a BKS store.
		return "0000000200000014B27E399A65590C47770E59EECFE44C422DC5F4410000071204000773617069636C690000015DA181AC28000000010005582E3530390000022F3082022B30820194020900EB7CF29D5DD2D4F6300D06092A864886F70D0101050500305E310B3009060355040613025858310B300906035504080C025959310B300906035504070C025A5A3111300F060355040A0C084D4F425348494654310B3009060355040B0C0244433115301306035504030C0C6D6F6273686966742E636F6D3020170D3137303830323035343835385A180F32313137303730393035343835385A3054310B30090603550406130258583115301306035504070C0C44656661756C742043697479311C301A060355040A0C1344656661756C7420436F6D70616E79204C74643110300E06035504030C0753415049434C4930819F300D06092A864886F70D010101050003818D0030818902818100C0B98F5147C0808A244BFE94A8A9A0D8F927DA85812A06CA3628AC271F18DB5E07536ED7F86348E1B654D802B8F402F346197ED5BA3A667FA411D174D6E01D84EC2D268AF324D019CE5368B1777EE326B862531CDA08260355C98389306A95B0467D2A5A01D72D02F8417CBADE577E2CBFE996559CF7C7B418280856F82E24530203010001300D06092A864886F70D010105050003818100686C7FEF332966345D23B6CEEE4898F40EBBF907E55C73756E19A60BEF3C40D3DC41BF2516BA0E9B0A5F386DD34ABBEFAAAF006E444A0408477E9C893C24C054F81CE757076E1302925B1D39DE90686C01D4F79EA5BB824387B1736EE3BA9495E73E3C3312843DA0A9BB0F8BC18E1FC933851D1C6B3BDDFE5861BBE2E40F4AE3000002AC00000014A2AF2F0C700577BD3FA3A39AC90DA39270486DC5000006844DEE32C68A88FAD6A2930D67FD820EF9A250C709B5CC8C8329FAF631D4927ACE4E27D0DC725F154D30B0FB007DFC1EBCDE2E0A30F05D908F10447B6750C8E47024F14318C1324EA86A727FECB2B29EBDCD121732723CAD039A97C2ADA88F3C3F1F29D4971AA57368442D0BD03F35A4F10F168E3BF1FE16B58D97D1DE001F2F9FAD9A661D20A0CC36F2D115CBB1CE8109A5F1057D904FD670197BEB299BB17F66C2D8681AEC99C3B7B5A58CE5B09299E9B2214599410A84720EBF98AF54AE5D349B6F7D3D55C1B034DB40A6122253EE12BCAF07EF5E9EE09851B34D92C34380840AA67EB0818268A90B7CEEBB89B60F972DECDE44A3559FDB55266EE83CFA1ABE8A754A2CF299CE55F98DA2E8F3D73047D883343831B6AABA807B4AE68B73D9A3B23CE6B05A549D44224E8ED33450428A7B708A54EF050EDEE3437CA0C0F09A811584CB845844B83FF7F3BB081830642611BFAFD4C9E6C245BF8324238DA25A0FDE2DBCEBFE18E8A1086723361CA6B7A33AC946C67462E2B3367A1984E43299830250B9AD0BC383497F454E37ACCF6A0475AF5CF85609EA8DDB7D40D861795AD9C5A1D487F3EA327624D40016E3E08C4433A0AEDE74B4AA10307886472702215DA4E608CDB05750AE4A27654841692463BECA2FE1877A79C1B50D8C219E6ADCFFD7DDCC91294622A4378DFCFC71673DB9F629C8075684EE97AD13DA50258D3DB72E1D3627CD15CF1B0A1021DA556C49D2A1F35E5638FEB70833301944B3FEE28C8533B056E734FB772B9B8C3B332CD92ECF7A844938E78F5F7D2C01E8972B4EDED73D60C0F4F1C8F24977D383A80B50AB2F657C6CD3BD407388517A450F072638AEDB9FE54DB11FD96281D9261C75D474EFD2C265F834B2DFADF394481E4A1556B3558C265FF6CE9A9E837A698A974F850061C29BCD243D4192199BE4B70FF94BE5AE87D5BB";
	}

	/**
	 * Builds the form body, opens either a client-certificate TLS connection, a default HTTPS
	 * connection or a plain HTTP connection, writes the body, then reads the reply; a null params
	 * map sends an empty body.
	 */
	public String postForm(String urlString,  HashMap<String, String> params)
	{
		String response = "";
		HttpURLConnection conn = null;
		try
		{
			// Pairs are joined with "&" in HashMap iteration order, and only the values are
			// URL-encoded: {a:"x y"} becomes "a=x+y". A null value makes URLEncoder.encode throw,
			// so the whole call returns an empty string.
			StringBuilder postData = new StringBuilder();
			if (params != null)
			{
				String key;
                boolean first = true;
				for (Iterator<String> iter = params.keySet().iterator(); iter.hasNext();)
				{
                    key = iter.next();
                    if (!first) {
                        postData.append("&");
                    }
                    first = false;
					postData.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "UTF-8")));
				}
			}
			String postParams = postData.toString();
			URL url = new URL(urlString);
            // The protocol check ignores case, but the prefix check on the next line compares the
            // raw URL string case-sensitively.
            if (url.getProtocol().toLowerCase().equals("https")) {
				// Only URLs with this prefix get the custom key and trust setup; every other HTTPS
				// URL uses the platform defaults.
				if (urlString.startsWith("https://gateway.vendor.example")) {
					// Mutual TLS: bundled client keystore plus pinned server CA
					InputStream clientStore = new ByteArrayInputStream(hexStringToBytes(getCertificateHex()));
					InputStream certFileStream = new ByteArrayInputStream(getCertificatePem().getBytes("UTF-8"));
					
					X509Certificate caCert = null;

					CertificateFactory cf = null;
					                try {
					                        cf = CertificateFactory.getInstance("X.509");
					                } catch (CertificateException e) {
					                        e.printStackTrace();
					                }
					                try {
					                        // generateCertificate reads just the first certificate
					                        // from the concatenated PEM text; a failure is printed
					                        // and caCert keeps its null value.
					                        caCert = (X509Certificate) cf.generateCertificate(certFileStream);
					                } catch (CertificateException e) {
					                        e.printStackTrace();
					                } finally {
					                        try {
					                                certFileStream.close();
					                        } catch (IOException e) {
					                                e.printStackTrace();
					                        }
					                }


					// BKS is the Bouncy Castle keystore type that Android provides.
					KeyStore clientKeyStore = KeyStore.getInstance("BKS");

					if (clientStore == null) {
			            throw new Exception("client keystore is null");
			        }

					try {
							// The store is loaded with a null password; the key password is
							// supplied separately to the KeyManagerFactory below.
							clientKeyStore.load(clientStore, null);
					                        } catch (Exception e) {
							e.printStackTrace();
					                }
					
					clientStore.close();

					KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
					// The private key entries are unlocked with this password when key managers
					// are built, so it must match the password the key was stored with.
					keyManagerFactory.init(clientKeyStore, "KEYSTORE_PASSWORD".toCharArray());
					// An empty store of the default type holding only the parsed CA, so the
					// resulting trust managers accept only server chains that end at that
					// certificate.
					KeyStore trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
					trustKeyStore.load(null, null);
					trustKeyStore.setCertificateEntry("ca", caCert);

					TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
					trustManagerFactory.init(trustKeyStore);

					SSLContext sslContext = SSLContext.getInstance("TLS");
					// A null SecureRandom lets the provider use its default randomness source.
					sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

					SSLSocketFactory socketFactory = sslContext.getSocketFactory();
					HttpsURLConnection sslConn = (HttpsURLConnection) url.openConnection();
					sslConn.setSSLSocketFactory(socketFactory);

					// The session is always checked against the fixed server host name
					sslConn.setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String host, SSLSession session) {
							// The host argument is ignored, and the default verifier checks the
							// peer certificate against the fixed gateway name instead.
							return HttpsURLConnection.getDefaultHostnameVerifier().verify("gateway.vendor.example", session);
						}
					});

					conn = sslConn;
                }
                else {
                    conn = (HttpsURLConnection) url.openConnection();
                }
            }
			else
			{
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			// The method is set explicitly even though setDoOutput is enabled above.
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Android's HttpURLConnection decompresses gzip on its own only when the caller does
			// not set Accept-Encoding, so the gzip body is unwrapped manually below.
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.connect();
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// getBytes uses the platform charset; URL-encoded values are ASCII, but raw keys are
			// sent in that charset.
			out.write(postParams.getBytes());
			out.flush();
			out.close();
			// Reading the status also reads the response headers, which the Content-Encoding check
			// on the next line depends on.
			responseCode = conn.getResponseCode();
			// equalsIgnoreCase returns false for a missing (null) header, so a body with no
			// encoding header is read as plain text.
			gzipEncoded = "gzip".equalsIgnoreCase(conn.getHeaderField("Content-Encoding"));
			// Any other status, including other 2xx codes, leaves the body unread and the result
			// empty.
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				String line;
				BufferedReader reader;
                InputStreamReader rd;
                if (gzipEncoded) {
                    rd = new InputStreamReader(new GZIPInputStream(conn.getInputStream()), "UTF-8");
                }
                else {
                    rd = new InputStreamReader(conn.getInputStream(), "UTF-8");
                }
                reader = new BufferedReader(rd);
				StringBuffer responseBuffer = new StringBuffer();
				// readLine strips line terminators, so lines are joined with no separator: "a\nb"
				// becomes "ab".
				while ((line = reader.readLine()) != null)
				{
					responseBuffer.append(line);
				}
				response = responseBuffer.toString();
				reader.close();
			}
		}
		catch (Exception ex)
		{
			// Network, TLS, keystore and parsing failures all end here and give an empty result.
			Log.e(SdkConstants.TAG, "httprequest:" + ex.toString());
			response = "";
		}
		finally
		{
			if (conn != null)
        	{
				// Runs after both success and failure, so the connection is released on every path
				// that opened it.
				conn.disconnect();
			}
		}
		return response;
	}
	
	/**
	 * Clears the status, timing and encoding state so a reused instance does not carry values from
	 * an earlier request.
	 */
	public void reset()
	{
		responseCode = 0;
		requestStartTime = 0;
		requestEndTime = 0;
		gzipEncoded = false;
	}
}
