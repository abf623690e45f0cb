/*
 * Builds a ListMapper from a JSON object that has none of the keys its getters read. Each getter
 * must then return an empty string, not null and not an exception, and getContent must return the
 * raw text given to the constructor unchanged.
 */
package com.Cyretro;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListMapperTest {
    @Test
    public void everyMissingKeyReadsAsEmptyText() throws Exception {
        String content = "{\"unrelated\":1}";
        ListMapper m = new ListMapper(new JSONObject(content), content);
        String[] read = {
                m.getTitle(), m.getImage(), m.getThumbPath(), m.getDescription(), m.getViewType(),
                m.getWindowTitle(), m.getDataURL(), m.getCache(), m.getNewsDate(), m.getNewsAuthor(),
                m.getCacheName(), m.getNewsId(), m.getStory(), m.getPopURL(), m.getSiteName(),
                m.getTrendingURL(), m.getOpenType(), m.getNewsURL(), m.getAdID(), m.getSiteExactName(),
                m.getAdSlot(), m.getAgoText(), m.getSiteLanguage(), m.getSubTitle(), m.getPdfURL(),
                m.getDownload_file_folder(), m.getDownload_file_name(), m.getAdWebViewURL(), m.getPubDate(),
        };
        for (int i = 0; i < read.length; i++) {
            // The index in the message counts from 0 in the order of the array above, so a failure
            // names the getter.
            assertEquals("getter #" + i, "", read[i]);
        }
        assertEquals(content, m.getContent());
    }
}
