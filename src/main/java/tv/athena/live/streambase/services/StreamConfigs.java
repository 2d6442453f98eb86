/*
 * Holds fixed values: two app name strings, a codec id, the major/minor pair that Service checks
 * in shouldRunInWork, and two JSON strings. One JSON string describes anchor resolution presets
 * and the other an encoder and device blacklist. As static final constants they are inlined into
 * the classes that use them, so changing one means recompiling those classes.
 */
package tv.athena.live.streambase.services;

public class StreamConfigs {
    public static final String APP_NAME = "yymand";
    public static final String APP_NAME_101 = "yym101and";

    public static final int CODEC_ID = 91;

    /**
     * Service.shouldRunInWork compares an operation's max with WORK_OP_TYPE and its min with
     * WORK_OP_MINOR. A match makes the response be handled on the thread that delivered it instead
     * of through the dispatcher.
     */
    public static final int WORK_OP_TYPE = 9701;
    public static final int WORK_OP_MINOR = 3;

    /**
     * JSON with an anchor object holding two resolution2 presets. Key 1 is 368x640 at code rate
     * 800 and 24 frames. Key 2 is 544x960 at 1200 and 24 frames and is the one marked isDefault 1.
     * Each modifyConfig lists ranges per size: key 2, for example, allows 368x640 between 200 and
     * 1000 or 544x960 between 600 and 1200, with frame rates from 15 to 24.
     */
    public static final String ANCHOR_RESOLUTION_CONFIG = "{\"anchor\":{\n" +
            "    \"entEncode\":1,\n" +
            "    \"bframeswitch\": 0,\n" +
            "    \"resolutionModifyInterval\":10,\n" +
            "    \"resolution2\":[\n" +
            "        {\n" +
            "            \"key\":1,\n" +
            "            \"width\":368,\n" +
            "            \"height\":640,\n" +
            "            \"codeRate\":800,\n" +
            "            \"currate\":800,\n" +
            "            \"frameRate\":24,\n" +
            "            \"isDefault\":0,\n" +
            "            \"meiyan\":\"\",\n" +
            "            \"encode_id\":200,\n" +
            "            \"param\":\"\",\n" +
            "            \"modifyConfig\":[\n" +
            "                {\n" +
            "                    \"width\":368,\n" +
            "                    \"height\":640,\n" +
            "                    \"minCodeRate\":200,\n" +
            "                    \"maxCodeRate\":800,\n" +
            "                    \"minFrameRate\":15,\n" +
            "                    \"maxFrameRate\":24\n" +
            "                }\n" +
            "            ]\n" +
            "        },\n" +
            "        {\n" +
            "            \"key\":2,\n" +
            "            \"width\":544,\n" +
            "            \"height\":960,\n" +
            "            \"codeRate\":1200,\n" +
            "            \"currate\":1200,\n" +
            "            \"frameRate\":24,\n" +
            "            \"isDefault\":1,\n" +
            "            \"meiyan\":\"\",\n" +
            "            \"encode_id\":200,\n" +
            "            \"param\":\"\",\n" +
            "            \"modifyConfig\":[\n" +
            "                {\n" +
            "                    \"width\":368,\n" +
            "                    \"height\":640,\n" +
            "                    \"minCodeRate\":200,\n" +
            "                    \"maxCodeRate\":1000,\n" +
            "                    \"minFrameRate\":15,\n" +
            "                    \"maxFrameRate\":24\n" +
            "                },\n" +
            "                {\n" +
            "                    \"width\":544,\n" +
            "                    \"height\":960,\n" +
            "                    \"minCodeRate\":600,\n" +
            "                    \"maxCodeRate\":1200,\n" +
            "                    \"minFrameRate\":15,\n" +
            "                    \"maxFrameRate\":24\n" +
            "                }\n" +
            "            ]\n" +
            "        }\n" +
            "    ]\n" +
            "}}";

    /**
     * JSON with an anchor object holding blackCodec, a list of one encoder name, and blackModel, a
     * list of device model strings.
     */
    public static final String BLACKLIST_CONFIG = "{\"anchor\":{\"blackCodec\":[\"OMX.IMG.TOPAZ.VIDEO.Encoder\"],\"blackModel\":[\"SM-N9006\",\"SM-N900\",\"Moto X Pro\",\"HM 2A\",\"Lenovo A938t\",\"HUAWEI P7-L09\",\"HUAWEI P7-L07\",\"L39u\",\"Lenovo A788t\",\"Coolpad 8720L\",\"Coolpad 8705\",\"vivo X5Pro D\",\"SCL-CL00\",\"GT-I9300\",\"HS-X8T\",\"vivo V3M A\",\"vivo X5L\"]}}";

}
