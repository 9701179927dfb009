/* Stand-in for the Baidu map clustering utility (com.baidu.mapapi.clusterutil, not served): a group of items shown as one marker (the stand-in ClusterManager never groups items). */
package com.baidu.mapapi.clusterutil.clustering;

public interface Cluster<T extends ClusterItem> {
}
