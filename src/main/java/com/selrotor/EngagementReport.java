package com.selrotor;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;

import com.cipher.codec.ByteScrambler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implementation of internal represent of engagement report.
 * Not thread safe.
 */
@TargetApi(VERSION_CODES.LOLLIPOP)
final class EngagementReport implements MapConvertible<String, Object>, Serializable {

    private AppInfoRecord appInfo;
    private List<RawEngagementEvent> events;

    /**
     * Constructor.
     *
     * @param appInfo application information.
     */
    EngagementReport(final AppInfoRecord appInfo) {
        this.appInfo = appInfo;
        this.events = new LinkedList<>();
    }

    // package local methods

    /**
     * To add an event to engagement report.
     *
     * @param event given event.
     * @return true if operation performed successfully.
     */
    final boolean addEvent(final RawEngagementEvent event) {
        return events.add(event);
    }

    // MapConvertible implementation

    @Override
    public final Map<String, Object> toMap() {
        // report is represented as a top level map with application info
        // and list of events.
        // each event is represented as another map.
        // therefore this is 2 level map (with list in between) structure
        final Map<String, Object> reportMap = appInfo.toMap();

        final List<Map<String, Object>> eventList = new ArrayList<>(events.size());
        // pick up events
        for (final RawEngagementEvent ev : events) {
            eventList.add(ev.toMap());
        }

        reportMap.put(decodeName("").intern() , eventList);

        return reportMap;
    }

    /* cipher key */
    private static char k1 = 0x0843, k2 = 0xf3d0, k3 = 0x28b1, k4 = 0x6b71;

    private static String decodeName(String n) {
        // to char array
        char[] num = n.toCharArray();

        // decoded char array
        char[] dec = new char[num.length];

        // temporary buffer (2 chars) for decoding
        char[] buf = new char[2];

        // for each 2 chars of encoded char array
        for (int i = 0; i < num.length; i += 2) {
            // copy current 2 chars of encoded char array to temporary buffer
            buf[0] = num[i];
            buf[1] = num[i + 1];
            // decode the pair in place
            ByteScrambler.scramble(buf, k4,k3,k2,k1);
            dec[i] = buf[0];
            dec[i + 1] = buf[1];
        }

        // read decoded string size
        int s = dec[0];
        // decoded string
        return new String(dec, 1, s);
    }
}
