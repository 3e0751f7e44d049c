/*
 * Bounded cache of Page objects keyed by page id and kept in insertion order. getPage returns a
 * cached page or creates one. createPage evicts the oldest entries once the cache is full, so no
 * more than maxSize pages are held. All map access synchronizes on the map itself.
 */
package app.core;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PageManager {
    
    
    public final LinkedHashMap<Integer, Page> pages = new LinkedHashMap<>();
    public final CacheConfigFactory options;
    /**
     * At least 2, because the constructor raises smaller values.
     */
    public final int maxSize;
    
    public PageManager(Context context, String name, String sdkCode, String sdkVersion) {
        // name is not used; this path always passes a null session id and a limit of 30.
        this(context, null, sdkCode, sdkVersion, 30);
    }
    
    public PageManager(Context context, String sessionId, String sdkCode, String sdkVersion, int maxSize) {
        this.options = CacheConfigFactory.create(context, sessionId, sdkCode, sdkVersion);
        this.maxSize = (maxSize < 2) ? 2 : maxSize;
    }
    
    public Page getPage(int pageId) {
        synchronized (pages) {
            Page page = pages.get(pageId);
            if (page == null) {
                // The lock on pages is reentrant, so createPage can take it again from inside this
                // block.
                page = createPage(pageId, null);
            }
            return page;
        }
    }
    
    public Page createPage(int pageId, String s) {
        Page page = new Page(options.config, null);
        // the level is taken from the ConfigBuilder that owns this manager
        page.setLevel(((ConfigBuilder.PageCache) this).getOwner().level);
        synchronized (pages) {
            if (pages.size() >= maxSize) {
                Iterator<Map.Entry<Integer, Page>> it = pages.entrySet().iterator();
                // Removes from the front, where the oldest entries are, until there is room for
                // one more. Example: with maxSize 30 and 30 pages, one is removed, and the new
                // page brings the count back to 30.
                while (it.hasNext() && pages.size() >= maxSize) {
                    it.next();
                    it.remove();
                }
            }
            // -1 asks for a generated id, taken from the page's hash code.
            if (pageId == -1) {
                pageId = page.hashCode();
            }
            page.pageId = pageId;
            // put replaces any page already stored under the same id.
            pages.put(pageId, page);
            return page;
        }
    }
}
