/*
 * Reads the packed catalogue asset for an 800x480 screen through IGP's loading steps and checks
 * the game entries, labels and bitmaps that IGP's statics receive. It then parses the server's mix
 * document with ProductXmlParser. Null or cut-off input gives an empty list or the embedded
 * welcome configuration instead of an error.
 */
package com.solsatra.android2d.igp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import stubs.catalogue.IapServer;

/** The packed catalogue asset (dataIGP_800x480) and the mix document, as the program reads them. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueDataTest {

    @Test
    public void theDataFileGivesTheGamesTheirLabelsAndImages() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameWrapper.setActivity(game);
        // The statics pick the asset and the first language before start; loading steps -1 through
        // 4 then fill the entries and bitmaps.
        IGP.dataFileName = "dataIGP_800x480";
        IGP.languageIndex = 0;
        IGP.start(game, 800, 480);
        for (int step = -1; step <= 4; step++) {
            IGP.loadResources(step);
        }

        String[] codes = {"ZRUN", "CITY", "PUZL", "RACE"};
        assertEquals(4, IGP.gameEntries.size());
        for (int i = 0; i < 4; i++) {
            GameEntry entry = IGP.gameEntries.get(i);
            assertEquals(codes[i], entry.gameId);
            // The first two games have type 1 and the other two type 0, and each index equals its
            // place in the list.
            assertEquals(i < 2 ? 1 : 0, entry.type);
            assertEquals(i, entry.index);
        }
        // the per-game code from IGP-PROMOS goes into the template, with the promo slot number
        assertTrue(IGP.gameEntries.get(1).description, IGP.gameEntries.get(1).description.contains("game=12&ctg=SC02"));
        assertEquals("FREE DOWNLOAD", IGP.getLabel(IGP.slot7));
        assertEquals("THIS GAME IS ALREADY INSTALLED.", IGP.getLabel(IGP.slot22));
        assertEquals(4, IGP.listBitmaps.size());
        // The fourth game's first frame is as wide as the 800-pixel screen.
        assertEquals(800, IGP.gameFrameBitmaps.get(3).get(0).getWidth());
        assertNotNull(IGP.headerBitmap);
        assertNotNull(IGP.moreGameBackgroundBitmap);
        assertEquals(2, IGP.gameNames.length);
    }

    @Test
    public void theMixDocumentGivesItsGamesAndNoneForBadInput() {
        ArrayList<GameEntry> mix = ProductXmlParser.parseProducts(IapServer.mixDocument());
        assertEquals(3, mix.size());
        // The third product of the mix document carries its download state, its hint code and a
        // background image path.
        GameEntry farm = mix.get(2);
        assertEquals("FARM", farm.gameId);
        assertEquals(1, farm.downloadState);
        assertEquals("100241", farm.hintUrl);
        assertTrue(farm.backgroundUrl.endsWith("/digp/img/FARM_background.png"));
        assertEquals("1,-1,0,0", ProductXmlParser.parseWelcomeConfig(IapServer.mixDocument())[1]);

        // Null and a document cut off inside a tag both yield an empty list, not an exception.
        assertEquals(0, ProductXmlParser.parseProducts(null).size());
        assertEquals(0, ProductXmlParser.parseProducts("<mix><game id=").size());
        assertEquals("embedded", ProductXmlParser.parseWelcomeConfig(null)[0]);
    }
}
