package com.rallevel.tbp.util;

import java.io.File;
import java.io.Serializable;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.Configuration;
import net.sf.ehcache.config.DiskStoreConfiguration;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

/**
 * 缓存工具
 */
public class CacheUtil {
    private static CacheUtil cacheUtil;
    private static CacheManager manager;
    private Cache defaultCache;

    /**
     * 初始化缓存,内存中只保留1个缓存对象,其余写入磁盘并持久化;
     * 磁盘文件放在数据目录,缓存里有记住的密码,目录只许本人读写
     */
    private CacheUtil(String name) {
        File dir = new File(ConfigUtil.dataDir);
        dir.mkdirs();
        dir.setReadable(false, false);
        dir.setWritable(false, false);
        dir.setExecutable(false, false);
        dir.setReadable(true, true);
        dir.setWritable(true, true);
        dir.setExecutable(true, true);
        manager = CacheManager.create(new Configuration().diskStore(new DiskStoreConfiguration().path(ConfigUtil.dataDir)));
        defaultCache = new Cache(name, 1, MemoryStoreEvictionPolicy.LRU, true, ConfigUtil.dataDir, true, 0, 0, true,
                120, null);
        manager.addCache(defaultCache);
    }

    /**
     * 获取CacheUtil的单例实例,name只在首次创建时生效
     */
    public static CacheUtil newCacheUtil(String name) {
        if (cacheUtil == null) {
            cacheUtil = new CacheUtil(name);
        }
        return cacheUtil;
    }

    /**
     * 向当前缓存对象中增加缓存
     * 
     * @param key
     *            向缓存中存入的键值（key）
     * @param value
     *            向缓存中存入的值 （必须实现Serializable）
     */
    public void addCacheObject(String key, Serializable value) {
        Element element = new Element(key, value);
        defaultCache.put(element);
        defaultCache.flush();// 写入
    }

    /**
     * 获取指定的缓存
     * 
     * @param key
     *            要获取的缓存的键值（key）
     * @return
     */
    public Object getCacheObject(String key) {
        Element ele = defaultCache.get(key);
        return ele == null ? null : ele.getObjectValue();
    }

    /**
     * 删除指定的缓存
     * 
     * @param key
     *            要被删除的缓存键值（key）
     */
    public void removeCacheObject(String key) {
        defaultCache.remove(key);
        defaultCache.flush();
    }

    public Element getCacheElement(String key) {
        return defaultCache.get(key);
    }

    public boolean isKeyInCache(String key) {
        return defaultCache.isKeyInCache(key);
    }

    public synchronized static void shutdown() {
        manager.shutdown();
        cacheUtil = null;// 释放CacheUtil
    }

}
