/*
 * Serves the app's script files to the Titanium runtime from one packed resource, through the
 * KrollAssetHelper.AssetCrypt interface. At class load the whole "assets.bin" resource is read
 * into a byte array, and a fixed table maps each script path to an offset and length inside it.
 * readAsset looks the path up, passes the full array and the slice coordinates to a method found
 * by reflection at call time, and decodes the returned bytes as a String. Both static fields are
 * set once during class initialization and shared by every instance.
 */
package com.torrodex.turn4good;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	/**
	 * Decoding the resource as ISO-8859-1 in initAssetsBytes and encoding it back here with the
	 * same charset maps each byte to one char and back unchanged, so the offsets in the table
	 * count bytes of the resource.
	 */
	private static final byte[] assetsBytes = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array();
	/**
	 * Static fields initialize in textual order, so this map is built after assetsBytes; it is
	 * wrapped as unmodifiable, so any later put throws.
	 */
	private static final Map<String, Range> assets = initAssets();

	/**
	 * A data structure that contains the offset and length of a file's data in 
	 * {@link #assetsBytes}.  This class should not be accessed directly.
	 */
	private static class Range 
	{
		public Range(int offset, int length)
		{
			this.offset = offset;
			this.length = length;
		}

		/**
		 * Byte index into assetsBytes where the file starts; the file occupies offset up to offset
		 * + length, exclusive.
		 */
		int offset;
		int length;
	}

	/**
	 * Reads the packed asset data shipped beside this class, one char per byte.  This method is
	 * called during class loading and should not be called directly.
	 */
	private static String initAssetsBytes()
	{
		// The whole resource is buffered in memory because the table addresses it by absolute
		// offset.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// try-with-resources closes the stream even when a read throws.
		try (InputStream in = AssetCryptImpl.class.getResourceAsStream("assets.bin")) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// With ISO-8859-1 each byte becomes exactly one char, so the string length equals the
			// resource size in bytes.
			return out.toString("ISO-8859-1");
		} catch (IOException e) {
			// A read error is logged and the empty string returned, so class loading continues
			// with an empty assetsBytes instead of failing.
			Log.e("AssetCryptImpl", "Unable to read asset data.", e);
			return "";
		}
	}

	/**
	 * Initializes the map containing the asset file offset and lengths.  This method is called during
	 * class loading and should not be called directly.
	 */
	private static Map<String, Range> initAssets()
	{
		Map<String, Range> assets = new HashMap<String, Range>();
		// Ranges lie end to end, each offset being the previous offset plus its length: require.js
		// covers bytes 0 to 175, facebook.js starts at 176 and runs 2640 bytes, so the next entry
		// starts at 2816; the last entry ends at 213344 + 3088 = 216432.
		assets.put("lib/require.js", new Range(0, 176));
		assets.put("application/ui/components/social/facebook.js", new Range(176, 2640));
		assets.put("application/globals/network.js", new Range(2816, 5920));
		assets.put("application/ui/components/coverflowview.js", new Range(8736, 1056));
		assets.put("application/ui/components/social/twitter.js", new Range(9792, 2304));
		assets.put("lib/sharekit.js", new Range(12096, 2080));
		assets.put("application/application.js", new Range(14176, 10160));
		assets.put("application/ui/pages/menus.js", new Range(24336, 3056));
		assets.put("application/ui/pages/links.js", new Range(27392, 1552));
		assets.put("lib/backbone.js", new Range(28944, 16272));
		assets.put("application/ui/pages/appsettings.js", new Range(45216, 3104));
		assets.put("application/ui/pages/giving.js", new Range(48320, 224));
		assets.put("application/model/markasread.js", new Range(48544, 912));
		assets.put("application/ui/pages/podcasts.js", new Range(49456, 1184));
		assets.put("devtools/devtools.js", new Range(50640, 48));
		assets.put("lib/pushnotifications.js", new Range(50688, 448));
		assets.put("application/ui/pages/androidmediadetails.js", new Range(51136, 3360));
		assets.put("application/ui/pages/sliders.js", new Range(54496, 672));
		assets.put("lib/detect_timezone.js", new Range(55168, 4896));
		assets.put("application/ui/pages/setsiteid.js", new Range(60064, 2160));
		assets.put("application/ui/components/social/googleplus.js", new Range(62224, 2128));
		assets.put("app.js", new Range(64352, 192));
		assets.put("application/ui/pages/details.js", new Range(64544, 1584));
		assets.put("application/ui/pages/photos.js", new Range(66128, 1184));
		assets.put("application/ui/pages/mailinglists.js", new Range(67312, 1216));
		assets.put("application/ui/pages/image.js", new Range(68528, 1744));
		assets.put("application/ui/pages/socialmedia.js", new Range(70272, 3280));
		assets.put("application/ui/components/slideout.js", new Range(73552, 4848));
		assets.put("application/globals/tools.js", new Range(78400, 7712));
		assets.put("application/ui/pages/audio_view.js", new Range(86112, 16));
		assets.put("lib/date.js", new Range(86128, 896));
		assets.put("application/ui/pages/locations/ios.js", new Range(87024, 4560));
		assets.put("lib/acs/push.js", new Range(91584, 3424));
		assets.put("application/ui/pages/rssfeeds.js", new Range(95008, 1328));
		assets.put("config.js", new Range(96336, 544));
		assets.put("application/ui/pages/videoplayer.js", new Range(96880, 1376));
		assets.put("application/globals/theme.js", new Range(98256, 2224));
		assets.put("ti.cloud.js", new Range(100480, 27344));
		assets.put("application/ui/components/webview.js", new Range(127824, 2064));
		assets.put("application/ui/components/blockview.js", new Range(129888, 8512));
		assets.put("application/ui/pages/qrscanners.js", new Range(138400, 2720));
		assets.put("application/ui/pages/prayerwalls.js", new Range(141120, 6384));
		assets.put("application/ui/pages/directory.js", new Range(147504, 3552));
		assets.put("lib/underscore.js", new Range(151056, 12432));
		assets.put("application/globals/globals.js", new Range(163488, 2640));
		assets.put("application/ui/pages/books.js", new Range(166128, 3296));
		assets.put("application/ui/components/tableview.js", new Range(169424, 6960));
		assets.put("application/ui/components/events.js", new Range(176384, 4448));
		assets.put("lib/acs/user.js", new Range(180832, 2176));
		assets.put("application/ui/components/imagegallery.js", new Range(183008, 1344));
		assets.put("application/ui/pages/events_view.js", new Range(184352, 1568));
		assets.put("application/ui/pages/views.js", new Range(185920, 2112));
		assets.put("application/ui/components/scrollableview.js", new Range(188032, 3856));
		assets.put("application/ui/pages/videos.js", new Range(191888, 2832));
		assets.put("lib/date_extensions.js", new Range(194720, 816));
		assets.put("lib/underscore_string.js", new Range(195536, 6880));
		assets.put("application/ui/components/standardwindow.js", new Range(202416, 3936));
		assets.put("lib/countly/analytics.js", new Range(206352, 448));
		assets.put("application/ui/pages/locations.js", new Range(206800, 224));
		assets.put("application/ui/pages/livestreams.js", new Range(207024, 2480));
		assets.put("application/ui/pages/events.js", new Range(209504, 3840));
		assets.put("application/ui/pages/locations/android.js", new Range(213344, 3088));
		return Collections.unmodifiableMap(assets);
	}
	
	@Override
	public String readAsset(String path)
	{
		// Keys are matched as exact strings, with no normalization of the path.
		Range range = assets.get(path);
		// null means the path is not in the table, while an empty string means the reflective call
		// failed; new String(byte[]) decodes with the platform default charset, not ISO-8859-1.
		return (range == null) ? null : new String(filterDataInRange(assetsBytes, range.offset, range.length));
	}

	private static byte[] filterDataInRange(byte[] data, int startIndex, int length)
	{
		byte[] range;
		try {
			// The class and method are resolved by name on every call; nothing is cached between
			// reads.
			Class<?> tiVerify = Class.forName("org.appcelerator.titanium.TiVerify");
			// data.getClass() is byte[].class, so this asks for a public method taking (byte[],
			// int, int).
			Method filterDataInRange = tiVerify.getMethod("filterDataInRange", new Class<?>[]{ data.getClass(), int.class, int.class });
			// The full array is passed with the coordinates rather than a copied slice;
			// Method.invoke ignores its first argument when the target method is static, and the
			// Object result is cast to byte[].
			range = (byte[]) filterDataInRange.invoke(tiVerify, data, startIndex, length);
		} catch (Exception e) {
			// Every failure ends here: class or method not found, an exception thrown inside the
			// invoked method, or a result that is not a byte[].
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
			// return an empty byte array
			range = new byte[0];
		}
		return range;
	}
}
