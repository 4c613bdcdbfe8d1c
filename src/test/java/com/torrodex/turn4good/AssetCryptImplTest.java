/*
 * Checks that readAsset returns text whose length matches each packed path's range, and null for a
 * path not in the table or a null path.
 */
package com.torrodex.turn4good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;

public class AssetCryptImplTest
{
	private final KrollAssetHelper.AssetCrypt assetCrypt = new AssetCryptImpl();

	@Test
	public void packedPathsReturnTheirOwnRange()
	{
		assertEquals(192, assetCrypt.readAsset("app.js").length());
		assertEquals(16272, assetCrypt.readAsset("lib/backbone.js").length());
	}

	@Test
	public void pathsNotInTheTableReturnNull()
	{
		// Differs from the packed "app.js" only in case, so the lookup must match case exactly.
		assertNull(assetCrypt.readAsset("App.js"));
		assertNull(assetCrypt.readAsset(null));
	}
}
