/*
 * Blocking HTTP and JSON helpers: GET and multipart POST requests through the Apache HttpClient, a
 * file download over URLConnection, and parsers for the server's JSON replies. The request methods
 * return the response body as a string. They return an empty string when the call fails, and the
 * GET methods also do so when the status is not 200. The parse methods turn those strings into an
 * Information, a list of Video objects, status words or arrays. Most replies are read from a
 * "Result" object whose "status" field is compared with success, ignoring case. The request and
 * download methods do network I/O on the calling thread, so they belong off Android's main thread.
 */
package net.renlero.kinderzoo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.renlero.movie.Video;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkProcessor {

	/**
	 * Sends the first list as UTF-8 text parts and the second list as file parts, each labelled
	 * application/zip, in one multipart POST over HTTP/1.1. Returns the body whatever the status
	 * code, or an empty string on I/O failure. A text pair that cannot be encoded is logged and
	 * left out.
	 */
	public static String requestWithPostFileUpload(String URL,
			List<NameValuePair> nameValuePairs,
			List<NameValuePair> nameValuePairsSounds) {
		String str = "";
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParameters = httpclient.getParams();
		httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(URL);
		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		for (NameValuePair nameValuePair : nameValuePairs) {
			try {
				multipartEntity.addPart(nameValuePair.getName(), new StringBody(
						nameValuePair.getValue(), Charset.forName("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				System.out.println("unsupported encodeing exception "
						+ e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
		for (NameValuePair nameValuePair : nameValuePairsSounds) {
			// Each value is taken as a local file path; the file is read when the request is sent,
			// so it must exist by then.
			multipartEntity.addPart(nameValuePair.getName(), new FileBody(
					new File(nameValuePair.getValue()), "application/zip"));
		}
		httppost.setEntity(multipartEntity);
		HttpResponse response;
		try {
			System.out.println("Uploading.....");
			response = httpclient.execute(httppost);
			HttpEntity httpEntity = response.getEntity();
			InputStream inputStream = httpEntity.getContent();
			str = convertStreamToString(inputStream);
			System.out.println("Server response " + str);
			inputStream.close();
		} catch (IOException ioe) {
			Log.i("",
					"Error on getting response from Server, " + ioe.toString());
			ioe.printStackTrace();
		}
		return str;
	}

	/**
	 * Returns true if any network listed by getAllNetworkInfo is connected or still connecting, so
	 * a network that is partway through connecting already counts.
	 */
	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] mNetworkInfos = manager.getAllNetworkInfo();
		for (NetworkInfo networkInfo : mNetworkInfos) {
			if (networkInfo.isConnectedOrConnecting()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads line by line and appends "\n" after each line, so "\r\n" endings become "\n" and any
	 * non-empty result ends with a newline. Decodes with the platform default charset and closes
	 * the stream itself, even when reading fails.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();

	}

	/**
	 * Returns the body only for status 200. Any other status, a missing entity or an I/O failure
	 * gives an empty string, which callers cannot tell apart from an empty body.
	 */
	public static String requestWithGetMethod(String URL) {
		String str = "";

		HttpClient httpClient = new DefaultHttpClient();

		HttpGet httpGet = new HttpGet(URL);

		System.out.println("**** request url is   *****" + URL);

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			System.out
					.println("**** Network Processor Response status code  *****"
							+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					InputStream inputStream = httpEntity.getContent();
					str = convertStreamToString(inputStream);

					inputStream.close();
					System.out
							.println("**** Network Processor response  *****"
									+ str);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			System.out.println("**** ClientProtocolException *****"
					+ e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("**** IOException *****" + e.getMessage());
		}

		return str;
	}

	/**
	 * Same flow as requestWithGetMethod, but EntityUtils decodes the body as UTF-8 and keeps the
	 * original line endings, with no newline added.
	 */
	public static String requestWithGetMethodEncode(String URL) {
		String str = "";

		HttpClient httpClient = new DefaultHttpClient();

		HttpGet httpGet = new HttpGet(URL);

		System.out.println("**** request url is   *****" + URL);

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			System.out
					.println("**** Network Processor Response status code  *****"
							+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					str = EntityUtils.toString(httpEntity, HTTP.UTF_8);

					System.out
							.println("**** Network Processor response  *****"
									+ str);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			System.out.println("**** ClientProtocolException *****"
					+ e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("**** IOException *****" + e.getMessage());
		}

		return str;
	}

	/**
	 * The encoded pairs are appended to URL as they are, so URL must already end in '?' or '&'.
	 * For example, a base ending in '?' with id=5 and name="a b" becomes "...?id=5&name=a+b".
	 */
	public static String requestWithGetMethod(String URL,
			List<NameValuePair> nameValuePairs) {
		String str = "";

		HttpClient httpClient = new DefaultHttpClient();
		String paramString = URLEncodedUtils.format(nameValuePairs, "UTF-8");
		URL += paramString;
		HttpGet httpGet = new HttpGet(URL);

		System.out.println("**** request url is   *****" + URL);

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			System.out
					.println("**** Network Processor Response status code  *****"
							+ httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					InputStream inputStream = httpEntity.getContent();
					str = convertStreamToString(inputStream);
					inputStream.close();
					System.out
							.println("**** Network Processor response  *****"
									+ str);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			System.out.println("**** ClientProtocolException *****"
					+ e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("**** IOException *****" + e.getMessage());
		}

		return str;
	}

	/**
	 * Returns null when the text is not JSON or lacks an int "id" or a "content" string. getInt
	 * also accepts a numeric string such as "7".
	 */
	public static Information parseInformationContent(String jsonString) {
		Information info = null;
		try {
			JSONObject json = new JSONObject(jsonString);
			int id = json.getInt(KinderUtils.JSON_KEY_ID);
			String content = json.getString(KinderUtils.JSON_KEY_CONTENT);

			info = new Information();
			info.setId(id);
			info.setContent(content);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Returns an empty string when the text is not JSON or has no "message" field.
	 */
	public static String parseAppUserResponse(String jsonString) {
		String message = "";
		try {
			JSONObject json = new JSONObject(jsonString);
			message = json.getString(KinderUtils.JSON_KEY_MESSAGE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return message;
	}

	/**
	 * Checks that the target resolves inside pathToSave, then streams the body into the file in 5
	 * KB chunks and returns its absolute path. An existing file at that path is overwritten.
	 * Network and file errors are thrown to the caller. Connecting may take up to 5 s, and each
	 * read may wait up to 30 s.
	 */
	public static String downloadVideo(String urlToDownload, String pathToSave,
			String name) throws Exception {
		int TIMEOUT_CONNECTION = 5000;// 5sec
		int TIMEOUT_SOCKET = 30000;// 30sec

		URL url = new URL(urlToDownload);
		long startTime = System.currentTimeMillis();
		Log.i("Kinder Utils", "image download beginning: " + urlToDownload);

		/* Open a connection to that URL. */
		URLConnection ucon = url.openConnection();
		ucon.setReadTimeout(TIMEOUT_SOCKET);
		ucon.setConnectTimeout(TIMEOUT_CONNECTION);
		/*
		 * Define InputStreams to read from the URLConnection.
		 */

		File file = new File(pathToSave + "/" + name);
		// Names such as "../x" that resolve outside pathToSave are rejected before any file is
		// created or data is read.
		if (!isInsideFolder(new File(pathToSave + "/"), file)) {
			throw new IOException("Invalid file name: " + name);
		}
		// createNewFile leaves an existing file in place; the FileOutputStream below truncates it.
		file.createNewFile();

		InputStream is = ucon.getInputStream();
		BufferedInputStream inStream = new BufferedInputStream(is,
				1024 * 5);
		FileOutputStream outStream = new FileOutputStream(file);
		byte[] buff = new byte[5 * 1024];

		/*
		 * Read bytes to the Buffer until there is nothing more to read(-1).
		 */
		int len;
		while ((len = inStream.read(buff)) != -1) {
			outStream.write(buff, 0, len);
		}
		outStream.flush();
		outStream.close();
		inStream.close();

		Log.i("Kinder Utils", "download completed in "
				+ ((System.currentTimeMillis() - startTime) / 1000)
				+ " sec");

		return file.getAbsolutePath();
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The separator is
	 * appended so that a sibling such as "Videos2/a.mp4" does not pass as inside "Videos".
	 */
	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * On success, slots 0 to 2 hold the video URL, size and thumbnail. Otherwise slot 0 holds the
	 * status word and slots 1 and 2 stay null. A missing "Result" or "status" throws
	 * JSONException.
	 */
	public static String[] parseVideoDownloadResponse(String response)
			throws JSONException {
		String[] urlAndSizeThumbnail = null;

		JSONObject json = new JSONObject(response);
		JSONObject result = json.getJSONObject("Result");
		String status = result.getString("status");
		if (status.equalsIgnoreCase("SUCCESS")) { // if success
			urlAndSizeThumbnail = new String[3];
			urlAndSizeThumbnail[0] = result.getString("VIDEO_URL");
			urlAndSizeThumbnail[1] = result.getString("VIDEO_SIZE");
			urlAndSizeThumbnail[2] = result.getString("THUMBNAIL");
		} else {
			urlAndSizeThumbnail = new String[3];
			urlAndSizeThumbnail[0] = status;
		}

		return urlAndSizeThumbnail;
	}

	/**
	 * Returns the status word as sent, with no comparison, leaving its meaning to the caller.
	 */
	public static String parseVideoRegisterResponse(String jsonString)
			throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		JSONObject result = json.getJSONObject("Result");
		String status = result.getString("status");
		return status;
	}

	/**
	 * Returns null, not an empty list, when the status is not success. On success, every element
	 * of "data" must have all eight fields, or the whole parse throws JSONException and no list is
	 * returned.
	 */
	public static ArrayList<Video> parseVideosListResponse(String jsonString)
			throws JSONException {
		ArrayList<Video> mArrayListVideos = null;
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONObject jsonObjectResult = jsonObject.getJSONObject("Result");

		String statusResult = jsonObjectResult.getString("status");

		if (statusResult.equalsIgnoreCase("success")) {
			mArrayListVideos = new ArrayList<Video>();
			JSONArray jsonArray = jsonObjectResult.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);

				String id = jObject.getString("id");
				String title = jObject.getString("title");
				String videoName = jObject.getString("video");
				String thumbnailName = jObject.getString("thumbnail");
				String userId = jObject.getString("user_id");
				String status = jObject.getString("status");
				String winner = jObject.getString("winner");
				String timeStamp = jObject.getString("timestamp");

				Video video = new Video();
				video.setIdServer(id);
				video.setTitle(title);
				video.setVideoName(videoName);
				video.setThumbnailName(thumbnailName);
				video.setUserId(userId);
				video.setStatus(status);
				video.setWinner(winner);
				video.setTimeStamp(timeStamp);
				mArrayListVideos.add(video);
			}

		}

		return mArrayListVideos;
	}

	/**
	 * Gives the status word that parseVideosListResponse reduces to a null result whenever it is
	 * not success.
	 */
	public static String parseVideosListResponseStatus(String jsonString)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONObject jsonObjectResult = jsonObject.getJSONObject("Result");
		String statusResult = jsonObjectResult.getString("status");
		return statusResult;
	}

	/**
	 * Returns true only for "success" in any letter case; any other status gives false, while
	 * malformed JSON or a missing field throws.
	 */
	public static boolean parseDeleteSuccessOrNot(String jsonString)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONObject jsonObjectResult = jsonObject.getJSONObject("Result");
		String statusResult = jsonObjectResult.getString("status");
		if (statusResult.equalsIgnoreCase("success")) {
			return true;
		}
		return false;
	}

}
