/*
 * Bounded least-recently-used cache that maps keys to soft references of values, so entries are
 * evicted by count while the garbage collector may still reclaim a value under memory pressure.
 * put and get both lock on the cache object around map access, because an access-ordered
 * LinkedHashMap reorders its entries even on get. numberOfElements mirrors the map size after each
 * locked call.
 */
package com.dalnotia.growthapps.growthappstemplate.dbitems;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class NewLRUCache <K,V>{

    private int cacheSize;
    private int numberOfElements = 0;
    private LinkedHashMap<K, SoftReference<V>> cache;


    public NewLRUCache(int cacheSize){

        this.cacheSize = (cacheSize < 1 ? 1000:cacheSize);
        // Initial capacity is three quarters of the requested size, so 100 gives 75; the map grows
        // past it as needed.
        int mapSize = (int) (cacheSize*.75);

        // access-ordered map so the least recently used entry is evicted first
        cache = new LinkedHashMap<K, SoftReference<V>>(mapSize, .75f, true)
        {

            @Override
            protected boolean removeEldestEntry(Map.Entry<K, SoftReference<V>> eldest)
            {
                // Checked after each insertion: with a size of 100, the 101st key makes size()
                // 101, so the least recently accessed entry is dropped.
                if(size() > NewLRUCache.this.cacheSize)
                {
                    return true;
                }
                return false;
            }
        };

    }

    public NewLRUCache(){
        this(100);
    }

    public final int getSize(){
        return this.cacheSize;
    }

    public final int getCurrentUsage(){

        return this.numberOfElements;
    }

    public void put(K key, V entry){

        if(key != null && entry != null){

            synchronized (this){
                cache.put(key, new SoftReference<>(entry));
                // A replaced key or an evicted eldest entry leaves the size unchanged.
                this.numberOfElements = cache.size();
            }
        }
    }




    public V get(K key){
        V value = null;
        if(key != null){
            SoftReference<V> ref;
            synchronized (this){
                ref = cache.get(key);
                if(ref == null){
                    //the entry has been removed from the system
                    cache.remove(key);
                    this.numberOfElements = cache.size();
                    return value;
                }
            }

            // Can be null even for a key that is present, once the collector has cleared the
            // referent; that entry stays in the map.
            value = ref.get();
        }
        return value;
    }


}
