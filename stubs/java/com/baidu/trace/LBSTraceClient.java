/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): records the device positions it gathers
   (from the Baidu location stand-in, i.e. the folk.location setting) in memory for this process, and answers real-time, entity,
   latest-point and history queries from them through the listeners, on the main thread. */
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.api.entity.EntityInfo;
import com.baidu.trace.api.entity.EntityListRequest;
import com.baidu.trace.api.entity.EntityListResponse;
import com.baidu.trace.api.entity.FilterCondition;
import com.baidu.trace.api.entity.LatestLocation;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProtocolType;
import com.baidu.trace.model.TraceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * startTrace only keeps the trace and always answers 0, because there is no service to connect to;
 * the real client reports the result of reaching its service. startGather then needs that trace.
 * It polls a LocationClient every gather interval on the main handler and appends each fix to the
 * static TRACKS map, which every query reads. Each query computes its answer at once on the
 * calling thread and posts it, so an answer only covers points recorded by this process.
 */
public class LBSTraceClient {
    private static final int NO_RESULT = 3003;
    private static final int TRACE_NOT_STARTED = 11002;
    private static final int GATHER_WITHOUT_TRACE = 12002;

    /** "serviceId/entityName" -> recorded points, oldest first; shared by every client in the process. */
    private static final Map<String, List<TrackPoint>> TRACKS = new LinkedHashMap<>();

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mGatherIntervalSeconds = 5;
    private Trace mTrace;
    private LocationClient mGatherClient;

    private final Runnable mGatherTick = new Runnable() {
        @Override
        public void run() {
            if (mGatherClient != null) {
                mGatherClient.requestLocation();
                mMainHandler.postDelayed(this, mGatherIntervalSeconds * 1000L);
            }
        }
    };

    public LBSTraceClient(Context context) {
        mContext = context;
    }

    // Gathering mode, protocol and extra point attributes do not change what is recorded here.
    public void setLocationMode(LocationMode mode) {
    }

    public void setProtocolType(ProtocolType type) {
    }

    public void setOnCustomAttributeListener(OnCustomAttributeListener listener) {
    }

    /** Seconds between gathered points; the pack interval has no upload to pace. */
    public void setInterval(int gatherInterval, int packInterval) {
        if (gatherInterval > 0) {
            mGatherIntervalSeconds = gatherInterval;
        }
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        mTrace = trace;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStartTraceCallback(0, "success");
                }
            }
        });
    }

    /** Stops gathering too. 0, or 11002 when no trace was started. */
    public void stopTrace(Trace trace, final OnTraceListener listener) {
        // The trace argument is not read. The result depends only on whether startTrace ran on
        // this client, whereas the real client stops the trace it is given.
        final boolean started = mTrace != null;
        stopGathering();
        mTrace = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStopTraceCallback(started ? 0 : TRACE_NOT_STARTED,
                            started ? "success" : "trace not started");
                }
            }
        });
    }

    /** Records the device position now and then every gather interval, for the started trace's entity. */
    public void startGather(final OnTraceListener listener) {
        final Trace trace = mTrace;
        if (trace != null && mGatherClient == null) {
            final String key = key(trace.getServiceId(), trace.getEntityName());
            mGatherClient = new LocationClient(mContext);
            mGatherClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    record(key, location);
                }
            });
            mGatherClient.start();
            mMainHandler.postDelayed(mGatherTick, mGatherIntervalSeconds * 1000L);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStartGatherCallback(trace != null ? 0 : GATHER_WITHOUT_TRACE,
                            trace != null ? "success" : "trace not started");
                }
            }
        });
    }

    public void stopGather(final OnTraceListener listener) {
        stopGathering();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStopGatherCallback(0, "success");
                }
            }
        });
    }

    private void stopGathering() {
        if (mGatherClient != null) {
            mGatherClient.stop();
            mGatherClient = null;
        }
        mMainHandler.removeCallbacks(mGatherTick);
    }

    /** The device position now (not recorded). */
    public void queryRealTimeLoc(LocRequest request, final OnEntityListener listener) {
        // Neither the request's service and entity nor any output coordinate type are read. A new
        // LocationClient gives one fix and is stopped at once, and the point is always labelled
        // bd09ll, where the real service returns points in the coordinate type that was asked for.
        final LocationClient client = new LocationClient(mContext);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                if (listener != null) {
                    listener.onReceiveLocation(new TraceLocation(location.getLatitude(),
                            location.getLongitude(), CoordType.bd09ll, nowSeconds()));
                }
            }
        });
        client.start();
    }

    /** Nothing runs continuously for queryRealTimeLoc. */
    public void stopRealTimeLoc() {
    }

    /** The entities of the service with their latest points, filtered by name and active time; 3003 when none. */
    public void queryEntityList(EntityListRequest request, final OnEntityListener listener) {
        FilterCondition filter = request.getFilterCondition();
        List<EntityInfo> all = new ArrayList<>();
        synchronized (TRACKS) {
            for (Map.Entry<String, List<TrackPoint>> e : TRACKS.entrySet()) {
                String prefix = request.getServiceId() + "/";
                if (!e.getKey().startsWith(prefix) || e.getValue().isEmpty()) {
                    continue;
                }
                String name = e.getKey().substring(prefix.length());
                TrackPoint last = e.getValue().get(e.getValue().size() - 1);
                if (filter != null && ((filter.getEntityNames() != null && !filter.getEntityNames().contains(name))
                        || last.getLocTime() < filter.getActiveTime())) {
                    continue;
                }
                all.add(new EntityInfo(name, new LatestLocation(last.getLocation(), CoordType.bd09ll, last.getLocTime())));
            }
        }
        final List<EntityInfo> page = page(all, request.getPageIndex(), request.getPageSize());
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEntityListCallback(new EntityListResponse(page.isEmpty() ? NO_RESULT : 0, page));
                }
            }
        });
    }

    /** The entity's last recorded point; 3003 without one. */
    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        List<TrackPoint> points = points(key(request.getServiceId(), request.getEntityName()));
        final LatestPointResponse response;
        if (points.isEmpty()) {
            response = new LatestPointResponse(NO_RESULT, null);
        } else {
            TrackPoint last = points.get(points.size() - 1);
            response = new LatestPointResponse(0, new LatestPoint(last.getLocation(), last.getLocTime()));
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLatestPointCallback(response);
                }
            }
        });
    }

    /** One page of the points recorded between the start and end times (seconds, inclusive), with that page's length in metres. */
    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        List<TrackPoint> inRange = new ArrayList<>();
        for (TrackPoint p : points(key(request.getServiceId(), request.getEntityName()))) {
            if (p.getLocTime() >= request.getStartTime() && p.getLocTime() <= request.getEndTime()) {
                inRange.add(p);
            }
        }
        List<TrackPoint> page = page(inRange, request.getPageIndex(), request.getPageSize());
        double distance = 0;
        for (int i = 1; i < page.size(); i++) {
            distance += DistanceUtil.getDistance(mapPoint(page.get(i - 1)), mapPoint(page.get(i)));
        }
        final HistoryTrackResponse response = new HistoryTrackResponse(page.isEmpty() ? NO_RESULT : 0, page, distance);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onHistoryTrackCallback(response);
                }
            }
        });
    }

    private static void record(String key, BDLocation location) {
        synchronized (TRACKS) {
            List<TrackPoint> points = TRACKS.get(key);
            if (points == null) {
                points = new ArrayList<>();
                TRACKS.put(key, points);
            }
            // Each point is stamped with the clock time, in whole seconds, at which the fix
            // arrives here, not with a time taken from the fix itself. Two fixes within the same
            // second therefore share a locTime.
            points.add(new TrackPoint(new LatLng(location.getLatitude(), location.getLongitude()), nowSeconds()));
        }
    }

    private static List<TrackPoint> points(String key) {
        synchronized (TRACKS) {
            List<TrackPoint> points = TRACKS.get(key);
            return points == null ? Collections.<TrackPoint>emptyList() : new ArrayList<>(points);
        }
    }

    /**
     * Page indexes start at 1. For example, index 2 with size 10 gives items 10 to 19. Index 0 or
     * below is treated as the first page, and a page past the end comes back empty, which the
     * callers report as 3003.
     */
    private static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return from >= to ? new ArrayList<T>() : new ArrayList<>(all.subList(from, to));
    }

    private static com.baidu.mapapi.model.LatLng mapPoint(TrackPoint p) {
        return new com.baidu.mapapi.model.LatLng(p.getLocation().latitude, p.getLocation().longitude);
    }

    private static String key(long serviceId, String entityName) {
        return serviceId + "/" + entityName;
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    private void post(Runnable r) {
        mMainHandler.post(r);
    }
}
