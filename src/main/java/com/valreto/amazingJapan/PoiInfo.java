/*
 * Holds every entry of the guide as one flat record and builds the app's whole catalogue when the
 * class loads. The private constructor takes its arguments in list order: name, city, place,
 * number, tag, url, icon text, picture, latitude, longitude, description. It forwards them to the
 * public one, so one field can mean a POI type, a guide's place or a station's line, depending on
 * the list. Static lists are initialised in source order. Several names are aliases of one list
 * object, and poiList is a combined copy filled by the static block.
 */
package com.valreto.amazingJapan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One point of the guide: a place, station, guide, travelog, city or food entry. Markers carry it
 * in a Bundle, so it is Serializable. Several getters read the same field under the names their
 * callers use. The app's data is kept in the static lists at the end.
 */
public class PoiInfo implements Serializable {
    /**
     * Degrees; entries with no map position (travelogs, food entries, intro entries) hold 0 for
     * both coordinates.
     */
    private double latitude;
    private double longitude;
    /**
     * Resource id of the entry's picture, read through four getter names.
     */
    private int imageRes;
    private String name;
    /**
     * May end with inline picture tags built by img(), separated from the text by a newline.
     */
    private String description;
    /**
     * Chooses where an entry appears: "city" and "intro" in metroPois, "food" and "intro" in
     * foodPois, "1" or "0" on guides, "1" on every travelog.
     */
    private String tag;
    /** A POI's type (景点/购物/娱乐/美食), a guide's place, or a station's line. */
    private String place;
    /**
     * The city an entry belongs to, also read as getArea; cityList entries are grouped by it, one
     * mapping card per city.
     */
    private String city;
    /**
     * A station's position on its line, a cityList entry's index within its city (东京塔 is 2 in 东京),
     * or a guide's "1"/"0" flag.
     */
    private String number;
    /**
     * Ties a POI to its focus city: 浅草寺 and the 东京 focus city both carry "tokyo"; the POIs of
     * guide places leave it empty.
     */
    private String url;
    /**
     * Short marker text such as 银座和光 for 和光本馆; the guide page shows it in brackets before the
     * name.
     */
    private String iconText;
    /**
     * Set only for travelogs: the stop names, comma-separated, in visiting order.
     */
    private String poiNames;
    /**
     * Every entry built by the private constructor gets an empty string here; pages fill it with
     * text such as 距离您768米.
     */
    private String distance;
    private String address;
    private String label;

    /**
     * Leaves every string null and every number 0; callers fill the entry through the setters.
     */
    public PoiInfo() {
    }

    /**
     * Longitude first, then latitude, then the picture resource id.
     */
    public PoiInfo(double longitude, double latitude, int imageRes, String name, String description,
                   String tag, String type, String distance, String url) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.imageRes = imageRes;
        this.name = name;
        this.description = description;
        this.tag = tag;
        this.place = type;
        this.distance = distance;
        this.url = url;
    }

    /**
     * Used by the static lists and takes latitude before longitude, the reverse of the public
     * constructor; the forwarding call swaps them back. City, number and icon text are stored
     * afterwards because the public constructor has no slots for them.
     */
    private PoiInfo(String name, String city, String place, String number, String tag, String url,
                    String iconText, int imageRes, double latitude, double longitude, String description) {
        this(longitude, latitude, imageRes, name, description, tag, place, "", url);
        this.city = city;
        this.number = number;
        this.iconText = iconText;
    }

    /**
     * Each group of accessors below reads or writes one field under several names, so changing a
     * field changes what every alias returns.
     */
    public double getLat() { return latitude; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLon() { return longitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    public int getImageRes() { return imageRes; }
    public int getImageId() { return imageRes; }
    public int getImageResId() { return imageRes; }
    public int getIcon() { return imageRes; }
    public void setImageRes(int imageRes) { this.imageRes = imageRes; }
    public void setImageResId(int imageRes) { this.imageRes = imageRes; }

    public String getName() { return name; }
    public String getTitle() { return name; }
    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getTag() { return tag; }
    public String getUrl() { return url; }
    public String getPoiNames() { return poiNames; }

    public String getPlace() { return place; }
    public String getLineName() { return place; }
    public String getType() { return place; }
    public String getCategory() { return place; }
    public void setCategory(String place) { this.place = place; }
    public void setLineName(String place) { this.place = place; }

    public String getCity() { return city; }
    public String getArea() { return city; }

    /**
     * getFlag returns the same number field, which guides use as their "1"/"0" flag.
     */
    public String getNumber() { return number; }
    public String getFlag() { return number; }
    public void setNumber(String number) { this.number = number; }

    public String getIconText() { return iconText; }
    public void setIconText(String iconText) { this.iconText = iconText; }

    public String getDistance() { return distance; }
    public void setDistance(String distance) { this.distance = distance; }
    public void setDistanceText(String distance) { this.distance = distance; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public void setCoordinateText(String address) { this.address = address; }

    public void setLabel(String label) { this.label = label; }
    public void setUid(String label) { this.label = label; }

    /**
     * Builds the picture tag that descriptions embed, with the decimal resource id as src; the
     * pages turn each tag into a tappable picture, as the two tags in 东大寺's description show.
     */
    private static String img(int res) {
        return "<img src=\"" + res + "\">";
    }

    /**
     * Every travelog is in 东京, tagged "1", with no coordinates; poiNames is set after construction
     * because no constructor takes it.
     */
    private static PoiInfo travelog(String name, String poiNames, int imageRes, String description) {
        PoiInfo log = new PoiInfo(name, "东京", "", "", "1", "", "", imageRes, 0, 0, description);
        log.poiNames = poiNames;
        return log;
    }

    /** Metro stations: name, city, line, number on the line ("1" and "始" mark a first station). */
    public static final ArrayList<PoiInfo> allStations = new ArrayList<>(Arrays.asList(
            new PoiInfo("东京站", "东京", "山手线", "1", "", "", "", R.drawable.pic_station, 35.681236, 139.767125, "始"),
            new PoiInfo("有乐町站", "东京", "山手线", "2", "", "", "", R.drawable.pic_station, 35.675069, 139.763328, ""),
            new PoiInfo("新桥站", "东京", "山手线", "3", "", "", "", R.drawable.pic_station, 35.666195, 139.758587, ""),
            new PoiInfo("银座站", "东京", "银座线", "1", "", "", "", R.drawable.pic_station, 35.671989, 139.763965, "始"),
            new PoiInfo("日本桥站", "东京", "银座线", "2", "", "", "", R.drawable.pic_station, 35.682004, 139.773516, "")));
    /**
     * Aliases of allStations, not copies: all three names see the same five entries.
     */
    public static final ArrayList<PoiInfo> stationList = allStations;
    public static final ArrayList<PoiInfo> metroStationList = allStations;

    /** The metro tab keeps the entries tagged "city"; the description is the line list's HTML. */
    public static final ArrayList<PoiInfo> metroPois = new ArrayList<>(Arrays.asList(
            new PoiInfo("东京", "东京", "", "", "city", "tokyo", "", R.mipmap.tokyo_large, 35.681236, 139.767125,
                    "东京地铁由JR与东京地铁等运营。\n" + img(R.drawable.pic_tokyo)),
            new PoiInfo("大阪", "大阪", "", "", "city", "osaka", "", R.mipmap.osaka_large, 34.702485, 135.495951,
                    "大阪地铁线路资料整理中。"),
            new PoiInfo("乘车指南", "", "", "", "intro", "", "", R.drawable.pic_station, 0, 0, "购票与换乘说明。")));

    /** The city page's POIs by type and city url; the travelogs' first catalogue. */
    public static final ArrayList<PoiInfo> primaryPois = new ArrayList<>(Arrays.asList(
            new PoiInfo("浅草寺", "东京", "景点", "", "", "tokyo", "浅草", R.drawable.pic_tokyo, 35.714765, 139.796655,
                    "东京最古老的寺院，雷门是浅草的象征。\n" + img(R.drawable.pic_tokyo)),
            new PoiInfo("银座", "东京", "购物", "", "", "tokyo", "银座", R.drawable.pic_tokyo, 35.671700, 139.765000,
                    "东京最繁华的购物街区。"),
            new PoiInfo("筑地场外市场", "东京", "美食", "", "", "tokyo", "筑地", R.drawable.pic_food, 35.665400, 139.770600,
                    "海鲜与寿司小店云集的市场。"),
            new PoiInfo("伏见稻荷大社", "京都", "景点", "", "", "kyoto", "伏见", R.drawable.pic_kyoto, 34.967140, 135.772672,
                    "千本鸟居绵延山间。")));

    /** Guides: place, area, title; tag "1" shows on the eating tab, number "1" on the place's page. */
    public static final ArrayList<PoiInfo> guideList = new ArrayList<>(Arrays.asList(
            new PoiInfo("银座漫步", "东京", "银座", "1", "1", "", "", R.drawable.pic_tokyo, 35.671700, 139.765000,
                    "从和光本馆出发，沿中央通逛遍银座的百货与老铺，适合半日步行。"),
            new PoiInfo("皇居散步", "东京", "皇居外苑", "1", "1", "", "", R.drawable.pic_tokyo, 35.680200, 139.757000,
                    "绕皇居外苑一周，看二重桥与护城河。"),
            new PoiInfo("银座夜景", "东京", "银座", "0", "0", "", "", R.drawable.pic_tokyo, 35.671700, 139.765000,
                    "夜晚的银座灯光。"),
            new PoiInfo("奈良公园漫步", "奈良", "奈良公园", "1", "1", "", "", R.drawable.pic_kyoto, 34.685000, 135.843000,
                    "从近铁奈良站出发，穿过奈良公园喂鹿，参拜东大寺与春日大社，傍晚登上二月堂看夕阳。")));
    /**
     * The same object as guideList.
     */
    public static final ArrayList<PoiInfo> guidePois = guideList;

    /** POIs at a guide's place, with the text shown on their markers. */
    public static final ArrayList<PoiInfo> allPois = new ArrayList<>(Arrays.asList(
            new PoiInfo("和光本馆", "东京", "银座", "", "", "", "银座和光", R.drawable.pic_tokyo, 35.671975, 139.765196,
                    "银座四丁目路口的钟楼建筑，自1932年起就是银座的地标，楼内经营钟表、珠宝与精品，橱窗布置随季节更换。\n" + img(R.drawable.pic_tokyo)),
            new PoiInfo("银座三越", "东京", "银座", "", "", "", "三越", R.drawable.pic_food, 35.671211, 139.766048,
                    "老牌百货，地下食品馆。"),
            new PoiInfo("二重桥", "东京", "皇居外苑", "", "", "", "二重桥", R.drawable.pic_tokyo, 35.680170, 139.754680,
                    "皇居正门前的石桥。"),
            new PoiInfo("东大寺", "奈良", "奈良公园", "", "", "", "东大寺大佛殿", R.drawable.pic_osaka, 34.688958, 135.839841,
                    "世界最大的木造建筑之一，殿内供奉奈良大佛。\n" + img(R.drawable.pic_kyoto) + "\n" + img(R.drawable.pic_osaka))));
    /**
     * Both names alias allPois; poiList copies these entries into its own list, so adding to
     * poiList leaves allPois unchanged.
     */
    public static final ArrayList<PoiInfo> secondaryPois = allPois;
    public static final ArrayList<PoiInfo> extraSpots = allPois;

    /**
     * Where the POI page and the map's poi mode find a place by name: the city page's POIs and the
     * guide places' POIs, so every travelog stop is found. The city page shows only those whose url
     * is the city's, which the guide places' POIs have not.
     */
    public static final ArrayList<PoiInfo> poiList = new ArrayList<>(primaryPois);
    /**
     * The same object as poiList, so it also holds the combined entries once the static block has
     * run.
     */
    public static final ArrayList<PoiInfo> placeList = poiList;
    static {
        // Static initialisers run in source order, and allPois is already built when this block
        // runs; above its declaration, allPois would still be null and addAll would throw.
        // Afterwards poiList holds the four primaryPois entries followed by the four allPois
        // entries, so a search in list order meets primaryPois first.
        poiList.addAll(allPois);
    }

    /** The map's POIs by city; the mapping tab counts them and the station map shows them. */
    public static final ArrayList<PoiInfo> cityList = new ArrayList<>(Arrays.asList(
            new PoiInfo("皇居外苑", "东京", "景点", "1", "", "", "", R.mipmap.tokyo_large, 35.680200, 139.757000, "皇居前的广场与松林。"),
            new PoiInfo("东京塔", "东京", "景点", "2", "", "", "", R.mipmap.tokyo_large, 35.658581, 139.745433, "333米高的红白铁塔。"),
            new PoiInfo("大阪城", "大阪", "景点", "1", "", "", "", R.mipmap.osaka_large, 34.687315, 135.526201, "丰臣秀吉所建的名城。"),
            new PoiInfo("清水寺", "京都", "景点", "1", "", "", "", R.mipmap.kyoto_large, 34.994856, 135.785046, "悬空的清水舞台。"),
            new PoiInfo("神户港塔", "神户", "景点", "1", "", "", "", R.mipmap.kobe_large, 34.682586, 135.186696, "神户港边的红色塔。"),
            new PoiInfo("横滨中华街", "横滨", "美食", "1", "", "", "", R.mipmap.poi_travel_21_yogohama1, 35.442540, 139.645287, "日本最大的中华街。"),
            new PoiInfo("河口湖", "富士山", "景点", "1", "", "", "", R.mipmap.fuji_large, 35.516667, 138.751111, "眺望富士山的湖畔。")));
    /**
     * Both names alias cityList, whose seven entries span six cities: 东京 has two and every other
     * city one.
     */
    public static final ArrayList<PoiInfo> spotList = cityList;
    public static final ArrayList<PoiInfo> spots = cityList;

    /** The eating tab's food grid shows every entry but the one tagged "intro". */
    public static final ArrayList<PoiInfo> foodPois = new ArrayList<>(Arrays.asList(
            new PoiInfo("日本料理入门", "", "", "", "intro", "", "", R.drawable.pic_food, 0, 0, "和食的基本礼仪。"),
            new PoiInfo("寿司", "", "", "", "food", "", "", R.drawable.pic_food, 0, 0,
                    "江户前寿司讲究醋饭与当季鱼获的搭配。\n" + img(R.drawable.pic_food)),
            new PoiInfo("拉面", "", "", "", "food", "", "", R.drawable.pic_food, 0, 0, "豚骨、酱油、味噌三大口味。")));

    /** Travelogs: the stops are a comma list of names found in primaryPois and secondaryPois. */
    public static final ArrayList<PoiInfo> travelLogs = new ArrayList<>(Arrays.asList(
            travelog("银座购物之旅", "银座,和光本馆,银座三越", R.drawable.pic_tokyo, "半天逛完银座的三处名店，和光与三越都在中央通。\n" + img(R.drawable.pic_tokyo)),
            travelog("东京美食之旅", "浅草寺,筑地场外市场", R.drawable.pic_food, "从浅草吃到筑地。")));
    /**
     * The same object as travelLogs. Travelog stops are matched by name, so renaming a POI above
     * leaves any travelog that lists it without that stop.
     */
    public static final ArrayList<PoiInfo> travelogPois = travelLogs;

    /** The travel tab's focus cities; url is the key that the city's POIs carry. */
    public static final ArrayList<PoiInfo> focusCityList = new ArrayList<>(Arrays.asList(
            new PoiInfo("东京", "东京", "", "", "", "tokyo", "", R.mipmap.tokyo_large, 35.681236, 139.767125,
                    "日本的首都，新旧交融的大都市。\n" + img(R.drawable.pic_tokyo)),
            new PoiInfo("京都", "京都", "", "", "", "kyoto", "", R.mipmap.kyoto_large, 35.011564, 135.768149,
                    "千年古都，寺社林立。\n" + img(R.drawable.pic_kyoto))));
}
