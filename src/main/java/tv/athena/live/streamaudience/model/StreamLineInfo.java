/*
 * Builds and holds stream line descriptions from AvpProto responses. Each static factory reads one
 * response shape and fills one of two public containers: per-stream-key lists in streamKeyLineMap,
 * or one flat list in lineHasUrlList. The other container stays empty. Lines are assembled through
 * chained setters that return the same instance. Every factory except createFromLineInfo sorts its
 * lists by ascending line number through sortByNo, and each factory returns null when its response
 * object is null.
 */
package tv.athena.live.streamaudience.model;

import androidx.annotation.Nullable;

import com.bratevik.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.live.streambase.log.StreamLog;
import tv.athena.live.streambase.protocol.nano.AvpProto;

public class StreamLineInfo {
    private static final String TAG = "StreamLineInfo";
    /**
     * Keyed by stream key. createFromLineList fills it with a single key and
     * createFromAvpInfoResMulti with one key per response entry, and each list is sorted by
     * lineNo.
     */
    public Map<String, List<Line>> streamKeyLineMap = new HashMap<>(4);
    /**
     * 已得到地址的 所有线路之间的关系
     */
    public List<Line> lineHasUrlList = new ArrayList<>();

    /**
     * One line of a stream. Its number and stream key are fixed at construction, and every other
     * field is set through setters that return this, so a Line can be built in one chained
     * expression.
     */
    public static class Line {
        public final int lineNo;
        public final String streamKey;
        public String stage;
        public int printSort;
        public String printName;
        public String url;
        public String reason;
        public int urlId;
        public int urlType;
        /**
         * Starts at 1, and stays 1 in createFromLineList and wherever no lineDetail is read.
         */
        public int isQuic = 1;
        /**
         * Filled only by createFromAvpInfoRes and createFromAvpInfoResMulti; the other factories
         * leave it 0.
         */
        public int weight;
        /**
         * 是否是备用线路，true代表该线路是备用线路，默认是false
         */
        public boolean isBackupLine = false;

        public Line(int lineNo, String streamKey) {
            this.lineNo = lineNo;
            this.streamKey = streamKey;
        }

        /**
         * Compares lineNo, printSort, urlId, streamKey, stage, printName and url. Reason, urlType,
         * isQuic, weight and isBackupLine are ignored, so two lines that differ only in those
         * compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Line line = (Line) o;

            if (lineNo != line.lineNo) return false;
            if (printSort != line.printSort) return false;
            if (urlId != line.urlId) return false;
            if (streamKey != null ? !streamKey.equals(line.streamKey) : line.streamKey != null)
                return false;
            if (stage != null ? !stage.equals(line.stage) : line.stage != null) return false;
            if (printName != null ? !printName.equals(line.printName) : line.printName != null)
                return false;
            return url != null ? url.equals(line.url) : line.url == null;
        }

        /**
         * Mixes exactly the fields that equals compares, seeded with lineNo * 31, so equal lines
         * hash alike. The fields are public and mutable, so a Line must not change while it sits
         * in a hash-based collection.
         */
        @Override
        public int hashCode() {
            int result = lineNo * 31 + (streamKey != null ? streamKey.hashCode() : 0);
            result = 31 * result + (stage != null ? stage.hashCode() : 0);
            result = 31 * result + printSort;
            result = 31 * result + (printName != null ? printName.hashCode() : 0);
            result = 31 * result + (url != null ? url.hashCode() : 0);
            result = 31 * result + urlId;
            return result;
        }

        @Override
        public String toString() {
            return "Line{" +
                    "no=" + lineNo +
                    ", streamKey='" + streamKey + '\'' +
                    ", stage='" + stage + '\'' +
                    ", printSort=" + printSort +
                    ", printName='" + printName + '\'' +
                    ", url='" + url + '\'' +
                    ", reason='" + reason + '\'' +
                    ", urlId=" + urlId +
                    ", urlType=" + urlType +
                    ", isQuic=" + isQuic +
                    ", weight=" + weight +
                    ", isBackupLine=" + isBackupLine +
                    '}';
        }

        public Line setUrlType(int urlType) {
            this.urlType = urlType;
            return this;
        }

        public Line setBackupLine(boolean backupLine) {
            isBackupLine = backupLine;
            return this;
        }

        public Line setStage(String stage) {
            this.stage = stage;
            return this;
        }

        public Line setPrintSort(int printSort) {
            this.printSort = printSort;
            return this;
        }

        public Line setPrintName(String printName) {
            this.printName = printName;
            return this;
        }

        public Line setUrl(String url) {
            this.url = url;
            return this;
        }

        public Line setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public Line setUrlId(int urlId) {
            this.urlId = urlId;
            return this;
        }

        public Line setIsQuic(int isQuic) {
            this.isQuic = isQuic;
            return this;
        }

        public Line setWeight(int weight) {
            this.weight = weight;
            return this;
        }
    }

    /**
     * 通过{@link AvpProto.AvpInfoRes} 生成
     * 所有线路都作为备选线路放入有地址的线路列表
     */
    public static StreamLineInfo createFromLineInfo(@Nullable AvpProto.AvpInfoRes lineInfo) {
        // A null response or null address map yields null; an empty map yields an info with an
        // empty lineHasUrlList.
        if (lineInfo == null || lineInfo.streamLineAddr == null) return null;
        final StreamLineInfo info = new StreamLineInfo();
        // i counts entries in the map's iteration order and becomes printSort, so the first entry
        // gets 0, the second 1, and so on.
        int i = 0;
        for (Map.Entry<String, AvpProto.LineAddr> entry : lineInfo.streamLineAddr.entrySet()) {
            String name = entry.getKey();
            // Defaults kept when the entry value or its lineDetail is null: lineNo 0, empty url
            // and reason, null stage, urlId and urlType 0, isQuic 1.
            int lineNo = 0;
            int urlId = 0;
            String stage = null;
            String reason = "";
            String url = "";
            int urlType = 0;
            int isQuic = 1;
            // Stage and reason are read only when lineDetail is also present, so a value with a
            // null lineDetail keeps every default.
            if (entry.getValue() != null && entry.getValue().lineDetail != null) {
                lineNo = entry.getValue().lineNo;
                url = entry.getValue().lineDetail.url;
                reason = entry.getValue().reason;
                urlId = entry.getValue().lineDetail.urlId;
                stage = entry.getValue().stage;
                urlType = entry.getValue().lineDetail.urlType;
                isQuic = entry.getValue().lineDetail.isQuic;
            }

            // Every line is marked as a backup line and given the same print name. Weight is not
            // set, and the list keeps map order without sorting.
            final Line line = new Line(lineNo, name).setStage(stage).setPrintSort(i)
                    .setPrintName("备选线路").setUrl(url).setReason(reason).setUrlId(urlId)
                    .setBackupLine(true).setUrlType(urlType).setIsQuic(isQuic);
            info.lineHasUrlList.add(line);
            i++;
        }

        return info;
    }

    /**
     * 通过{@link AvpProto.LineList} 生成
     */
    public static StreamLineInfo createFromLineList(String streamKey,
                                                    @Nullable AvpProto.LineList lineList) {
        if (lineList == null) {
            StreamLog.info(TAG, "createFromLineList: null lineList");
            return null;
        }
        // An empty lines array also yields null, without logging.
        if (lineList.lines == null || lineList.lines.length == 0) {
            return null;
        }
        if (StringUtils.isEmpty(streamKey)) {
            StreamLog.info(TAG, "createFromLineList: empty streamKey");
            return null;
        }

        final StreamLineInfo info = new StreamLineInfo();
        // Every item is filed under the single streamKey argument; these lines carry no url, stage
        // or urlId.
        for (AvpProto.LineListItem lineListItem : lineList.lines) {
            Line line = new Line(lineListItem.lineNo, streamKey)
                    .setPrintSort(lineListItem.printSort)
                    .setPrintName(lineListItem.printName);
            // The list is created on first use, so once any item is added the map holds exactly
            // one entry.
            List<Line> lines = info.streamKeyLineMap.get(streamKey);
            if (lines == null) {
                lines = new ArrayList<>(4);
                info.streamKeyLineMap.put(streamKey, lines);
            }
            lines.add(line);
        }

        for (List<Line> lines : info.streamKeyLineMap.values()) {
            sortByNo(lines);
        }

        return info;
    }

    /**
     * 通过 {@link AvpProto.AvpInfoRes} 生成
     * 得到有地址的stream线路之间的关联关系信息 (有地址的线路信息)
     */
    public static StreamLineInfo createFromAvpInfoRes(@Nullable AvpProto.AvpInfoRes avpInfoRes) {
        if (avpInfoRes == null || avpInfoRes.streamLineAddr == null) {
            StreamLog.info(TAG, "createFromAvpInfoRes: null avpInfoRes or streamLineAddr");
            return null;
        }
        final StreamLineInfo info = new StreamLineInfo();

        for (Map.Entry<String, AvpProto.LineAddr> entry : avpInfoRes.streamLineAddr.entrySet()) {
            final AvpProto.LineAddr value = entry.getValue();
            // Entries without a value or lineDetail are dropped here, whereas createFromLineInfo
            // keeps them with defaults.
            if (value == null || value.lineDetail == null) {
                continue;
            }
            // The map key becomes the line's streamKey, so lines of several streams share one flat
            // list.
            final String streamKey = entry.getKey();;
            Line line = new Line(value.lineNo, streamKey);
            line.setUrl(value.lineDetail.url);
            line.setStage(value.stage);
            line.setUrlId(value.lineDetail.urlId);
            line.setReason(value.reason);
            line.setWeight(value.weight);
            line.setIsQuic(value.lineDetail.isQuic);
            line.setUrlType(value.lineDetail.urlType);
            info.lineHasUrlList.add(line);
        }

        // Sorted by lineNo across all keys; for example, entries with lineNo 3, 1, 2 come out as
        // 1, 2, 3.
        sortByNo(info.lineHasUrlList);

        return info;
    }

    /**
     * 通过 {@link AvpProto.AvpInfoResMulti} 生成
     * 得到包含多个key的Info，其中有地址的stream线路之间的关联关系信息 (有地址的线路信息)
     */
    public static StreamLineInfo createFromAvpInfoResMulti(@Nullable AvpProto.AvpInfoResMulti multiHolder) {
        if (multiHolder == null || multiHolder.streamLineAddrList == null) {
            StreamLog.info(TAG, "createFromAvpInfoResMulti: null or streamLineAddrList == null");
            return null;
        }
        final StreamLineInfo info = new StreamLineInfo();
        for (Map.Entry<String, AvpProto.LineAddrList> entry : multiHolder.streamLineAddrList.entrySet()) {
            final AvpProto.LineAddrList addresses = entry.getValue();
            // Keys whose address array is missing or empty get no map entry at all.
            if (addresses == null || addresses.addresses == null
                    || addresses.addresses.length == 0) {
                continue;
            }
            final String streamKey = entry.getKey();
            List<Line> lines = new ArrayList<>();
            for (AvpProto.LineAddr address : addresses.addresses) {
                // Addresses without lineDetail are skipped; if all of them are, the key still maps
                // to an empty list.
                if (address.lineDetail != null) {
                    Line line = new Line(address.lineNo, streamKey)
                            .setUrl(address.lineDetail.url).setStage(address.stage)
                            .setUrlId(address.lineDetail.urlId)
                            .setReason(address.reason).setIsQuic(address.lineDetail.isQuic)
                            .setWeight(address.weight).setUrlType(address.lineDetail.urlType);

                    lines.add(line);
                }
            }
            info.streamKeyLineMap.put(streamKey, lines);
        }

        for (List<Line> lines : info.streamKeyLineMap.values()) {
            sortByNo(lines);
        }

        return info;
    }

    /**
     * Sorts in place by ascending lineNo through the subtraction comparator. Collections.sort is
     * stable, so lines with equal numbers keep their previous relative order.
     */
    private static void sortByNo(List<Line> list) {
        Collections.sort(list, new Comparator<Line>() {
            @Override
            public int compare(Line o1, Line o2) {
                return compareByNo(o1, o2);
            }

            int compareByNo(Line o1, Line o2) {
                return o1.lineNo - o2.lineNo;
            }
        });
    }

    @Override
    public String toString() {
        // A line break before the list prints the two containers on separate lines.
        return "StreamLineInfo{" +
                "streamKeyLineMap=" + streamKeyLineMap +
                "\n, lineHasUrlList=" + lineHasUrlList +
                '}';
    }

    /**
     * Two infos are equal when both containers hold equal lines in the same order under
     * Line.equals, so the per-line fields it ignores do not matter here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StreamLineInfo that = (StreamLineInfo) o;

        if (streamKeyLineMap != null ? !streamKeyLineMap.equals(that.streamKeyLineMap) : that.streamKeyLineMap != null)
            return false;
        return lineHasUrlList != null ? lineHasUrlList.equals(that.lineHasUrlList) : that.lineHasUrlList == null;

    }

    @Override
    public int hashCode() {
        // Combines the hashes of both containers, matching equals; adding or changing lines in
        // either container changes the result.
        int result = streamKeyLineMap != null ? streamKeyLineMap.hashCode() : 0;
        result = 31 * result + (lineHasUrlList != null ? lineHasUrlList.hashCode() : 0);
        return result;
    }
}
