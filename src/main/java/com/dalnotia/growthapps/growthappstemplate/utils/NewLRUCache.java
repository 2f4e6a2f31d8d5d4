package com.dalnotia.growthapps.growthappstemplate.utils;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-limited cache holding its values through soft references.
 */
public class NewLRUCache<K,V> {
	
	/** The current number of entries in the cache. */
	private int numberOfElements = 0;

	/** The maximum size of the cache. This is used to ensure we don't go over the limit. */
	private int cacheSize;

	/** The cache itself; this is an access-ordered LinkedHashMap to enable the LRU feature. */
	private LinkedHashMap<K,SoftReference<V>> cache;

	/**
	 * Constructor that creates a LRU cache of the specified size.
	 * @param maxSize The maximum number of elements the cache is allowed to hold. If a size less than one is specified, the cache size defaults to 1,000 elements.
	 */
	public NewLRUCache(int maxSize) {
		// Any size below 1 falls back to 1000, so 0 and -5 both give 1000.
		cacheSize = (maxSize < 1) ? 1000 : maxSize;
		// Only the starting capacity, e.g. 100 gives 75. The map grows as needed.
		int mapSize = (int)(cacheSize *.75);
		// The true argument orders entries by access, so get moves a key to the end and the eldest
		// entry is the least recently used.
		cache = new LinkedHashMap<K,SoftReference<V>>(mapSize,0.75f,true) {
			protected boolean removeEldestEntry(Map.Entry<K,SoftReference<V>> eldest) {
				// After a put pushes the map past cacheSize, the least recently used entry is
				// dropped.
				return size() > cacheSize;
			}
		};
	}

	/** Constructor that creates a LRU cache of 100 elements. To create a cache of any other size, use #NewLRUCache(int) */
	public NewLRUCache() {
		this(100);
	}

	/** Method to return the size of the cache. */
	public final int getSize() {
		return cacheSize;
	}

	/** Returns the current size of items in the cache. */
	public final int getCurrentUsage() {
		return numberOfElements;
	}

	/**
	 * Places an object into the cache.
	 * @param id The key of the object to store.
	 * @param entry The object to store.
	 */
	public void put(K id, V entry) {
		if ((id != null) && (entry != null)) {
			synchronized(this) {
				cache.put(id, new SoftReference<V>(entry));
				// A replaced key or an evicted entry leaves the count as the map has it.
				numberOfElements = cache.size();
			}
		}
	}

	/**
	 * Retrieves an object from the cache.
	 * @param id The key of the object to retrieve.
	 * @return Returns the object stored in the cache.
	 */
	public V get(K id) {
		if (id != null) {
			SoftReference<V> o = null;
			synchronized(this) {
				o = cache.get(id);
				if (o == null) {
					cache.remove(id);
					numberOfElements = cache.size();
					return null;
				}
			}

			// The garbage collector may clear a soft reference, so a key that is found can still
			// return null here.
			return o.get();
		} else {
			return null;
		}
	}
}
