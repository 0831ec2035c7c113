/*
 * Holds a fixed catalogue of scenic spots and picks one for each calendar date, either from the
 * whole catalogue or from one category. getSpotOfDate first narrows the catalogue through
 * findSpots, which reads spotIndex, a grouping of the entries by their type that is built once on
 * first use; a null or unmatched category falls back to the full list. The date is turned into a
 * whole count of days since the epoch in UTC, and that count modulo the list size picks the entry.
 * Consecutive days therefore walk through the chosen list in order and wrap around at its end.
 * Nothing is changed after construction, so the same date and category give the same entry on
 * every call.
 */
package com.norlaro.calendar.scenic.data

import java.util.Calendar
import java.util.LinkedHashMap
import java.util.TimeZone

/**
 * A singleton, so the catalogue and its index exist once per process and are shared by every
 * caller.
 */
object ScenicRepository {
    /**
     * The order here decides which spot each date gets: the day count indexes straight into this
     * list or into a group drawn from it. Inserting, removing or reordering entries shifts the
     * spot shown for most dates.
     */
    private val spots: List<HomeImgTypes> = listOf(
        HomeImgTypes("九寨沟 · 四川省", "彩色湖泊、瀑布和山川交织，是自然的童话世界。", 2131689508, ""),
        HomeImgTypes("张家界市", "奇峰怪石、悬崖峭壁，山水相映成趣，吸引无数游客。", 2131689509, ""),
        HomeImgTypes("西湖 · 杭州市", "风景如画，古典园林和湖光山色相映成趣，为杭州名片。", 2131689510, ""),
        HomeImgTypes("黄山 · 安徽省", "奇松怪石、云海日出，被誉为中国最美的山脉之一。", 2131689511, ""),
        HomeImgTypes("华山 · 渭南市", "险峻的山势、陡峭的山路，登顶可俯瞰陕西美丽的山水风光。", 2131689512, ""),
        HomeImgTypes("黄果树瀑布 · 安顺市", "宏伟壮观的瀑布景观，清澈的水质和壮观的水雾彩虹吸引着无数游客。", 2131689513, ""),
        HomeImgTypes("鼓浪屿 · 厦门市", "欧式建筑、美丽的海滩和浪漫的氛围，是中国最美的海岛之一。", 2131689514, ""),
        HomeImgTypes("长江三峡", "险峻的山峡、清澈的江水，壮观的自然景观吸引着无数游客。", 2131689515, ""),
        HomeImgTypes("兵马俑 · 西安市", "古代帝陵规模宏大的士兵和马的雕塑坑，展示了秦始皇时期的军事力量。", 2131689516, ""),
        HomeImgTypes("大雁塔 · 西安市", "古朴的建筑风格、悠久的历史，是中国古代佛教寺庙建筑之一。", 2131689517, ""),
        HomeImgTypes("敦煌 · 酒泉市", "悠久的历史、丰富的文化遗产和壮丽的自然风光，吸引无数游客。", 2131689525, ""),
        HomeImgTypes("黄龙 · 四川省", "彩色的湖泊、清澈的湖水、壮观的瀑布，是中国最著名的高山湖泊之一。", 2131689526, ""),
        HomeImgTypes("泰山 · 泰安市", "雄伟的山峰、险峻的山势，是中国著名的五岳之一。", 2131689527, ""),
        HomeImgTypes("夫子庙 · 南京市", "古朴的建筑、丰富的历史文化和美味的小吃，吸引着无数游客。", 2131689528, ""),
        HomeImgTypes("峨眉山 · 四川省", "险峻的山峰、悠久的历史和宏伟的寺庙建筑，是中国著名的佛教圣地之一。", 2131689529, ""),
        HomeImgTypes("喀纳斯湖 · 新疆", "壮美的自然风光、清澈的湖水和独特的民族风情，吸引着无数游客。", 2131689530, ""),
        HomeImgTypes("梵净山 · 贵州省", "神秘的自然景观、清澈的湖水和独特的风情，是中国最美的山脉之一。", 2131689531, ""),
        HomeImgTypes("青海湖 · 青海省", "清澈的湖水、壮丽的湖光山色和丰富的鸟类资源，是中国重要的自然景观之一。", 2131689532, ""),
        HomeImgTypes("桂林山水 · 桂林市", "奇峰怪石、清澈的江水和田园风光，被誉为“山水甲天下”。", 2131689533, ""),
        HomeImgTypes("阿坝藏族羌族自治州", "壮美的自然风光、独特的藏族和羌族文化，是中国西部地区的旅游胜地之一。", 2131689534, ""),
        HomeImgTypes("长白山天池 · 吉林省", "美丽的天池、雄伟的火山口和壮观的自然景观，吸引着无数游客。", 2131689535, ""),
        HomeImgTypes("布达拉宫 · 西藏", "壮丽的建筑、悠久的历史和宗教文化，是西藏的象征之一。", 2131689536, ""),
        HomeImgTypes("丹霞山 · 韶关市", "彩色的砂岩、奇特的地貌景观，是中国最美的丹霞地貌之一。", 2131689537, ""),
        HomeImgTypes("鸟巢 · 北京市", "独特的建筑设计和先进的工程技术，是2008年北京奥运会的主要场馆之一。", 2131689538, ""),
        HomeImgTypes("东方明珠塔 · 上海市", "独特的建筑风格和壮观的景观，是上海的标志性建筑之一。", 2131689539, ""),
        HomeImgTypes("张掖七彩丹霞 · 甘肃省", "彩色的砂岩、奇特的地貌景观，被誉为中国最美的丹霞地貌之一。", 2131689540, ""),
        HomeImgTypes("武陵源 · 张家界市", "神秘的自然景观、悠久的历史和丰富的文化遗产，是中国重要的旅游胜地之一。", 2131689541, ""),
        HomeImgTypes("香格里拉 · 云南省", "壮美的自然风光、丰富的藏族文化和神秘的气息，是中国西部地区的旅游胜地之一。", 2131689542, ""),
        HomeImgTypes("千岛湖 · 杭州市", "碧水蓝天、岛屿众多，是中国最美的湖泊之一，也是休闲度假的理想去处。", 2131689543, ""),
        HomeImgTypes("云冈石窟 · 大同市", "宏伟的石窟艺术、丰富的佛教文化，是中国石窟艺术的重要代表之一。", 2131689544, ""),
        HomeImgTypes("天坛 · 北京市", "独特的建筑风格、悠久的历史和文化内涵，是中国古代建筑的杰作之一。", 2131689545, ""),
        HomeImgTypes("石林 · 昆明市", "奇特的石灵奇观、壮美的自然景观，是中国最著名的石林景区之一。", 2131689546, ""),
        HomeImgTypes("嘉峪关 · 嘉峪关市", "历史悠久、文化底蕴丰厚，是中国古代重要关隘之一，也是丝绸之路的重要驿站。", 2131689547, ""),
        HomeImgTypes("三宝侗寨 · 贵州省", "独特的侗族风情和建筑风格，是中国独具特色的民俗文化景区。", 2131689548, ""),
        HomeImgTypes("鼎湖山 · 肇庆市", "奇峰怪石、清澈的溪流和古老的寺庙，是中国南方的旅游胜地之一。", 2131689549, ""),
        HomeImgTypes("青龙洞 · 贺州市", "壮观的溶洞景观和丰富的石钟乳奇观，是中国著名的溶洞景点之一。", 2131689550, ""),
        HomeImgTypes("赤水河 · 云贵川三省接壤", "壮丽的峡谷风光、清澈的河水和奇特的地貌，是中国西南地区的自然奇观。", 2131689551, ""),
        HomeImgTypes("元谋人遗址 · 云南省", "中国早期人类文明的重要遗址，展示了古人类的生活和文化历程。", 2131689552, ""),
        HomeImgTypes("漓江 · 桂林", "奇峰怪石、碧水青山，是中国最美的风景之一，被誉为“山水甲天下”。", 2131689553, ""),
        HomeImgTypes("梅岭 · 南昌市", "奇峰怪石、茶园和农家乐，是中国南方的著名旅游胜地之一。", 2131689554, ""),
        HomeImgTypes("阿拉善左旗 · 内蒙古", "壮美的自然风光、独特的蒙古族文化和丰富的石油资源，是中国北方的重要景区。", 2131689555, ""),
        HomeImgTypes("沙湖 · 宁夏", "壮观的沙漠风光和清澈的湖水，是中国西北地区的独特自然景观。", 2131689556, ""),
        HomeImgTypes("洪崖洞 · 重庆市", "独特的山城风貌和历史文化，是中国西南地区的独特旅游景点之一。", 2131689557, ""),
        HomeImgTypes("天台山 · 台州市", "奇峰怪石、古老的寺庙和茶园，是中国东南地区的著名旅游胜地之一。", 2131689558, ""),
        HomeImgTypes("露天煤矿·靖边县", "独特的工业遗址景观和丰富的煤炭资源，展示了中国的煤炭工业文化。", 2131689559, ""),
        HomeImgTypes("崂山 · 山东省", "壮美的山水风光、悠久的历史文化和丰富的旅游资源，是中国东部的重要旅游胜地之一。", 2131689560, ""),
        HomeImgTypes("平遥古城 · 晋中市", "古老的城墙、传统的民居和独特的文化遗产，是中国古代城市规划的典范之一。", 2131689561, ""),
        HomeImgTypes("瑶里古镇 · 景德镇市", "古老的建筑、独特的民俗文化和丰富的旅游资源，是中国南方的历史名镇之一。", 2131689562, ""),
        HomeImgTypes("华清宫 · 西安市", "独特的建筑风格、悠久的历史和温泉文化，是中国古代宫苑的典范之一。", 2131689563, ""),
        HomeImgTypes("金鸡峡 · 莱芜市", "壮观的峡谷风光、清澈的河水和丰富的水上娱乐项目，是中国西南地区的著名旅游胜地之一。", 2131689564, ""),
        HomeImgTypes("土楼 · 福建省", "独特的建筑风格、悠久的历史和丰富的文化内涵，是中国古代建筑的杰作之一。", 2131689565, ""),
        HomeImgTypes("东湖 · 武汉市", "幽静的湖水、绿树成荫，是中国东部城市的重要自然景观之一。", 2131689566, ""),
        HomeImgTypes("九龙山 · 湖南省", "神秘的山谷风光、清澈的溪流和独特的地质景观，是中国南方的自然奇观之一。", 2131689567, ""),
        HomeImgTypes("香山 · 北京市", "秋日赏红叶的胜地，古老的寺庙和美丽的自然景观，是北京的著名旅游胜地之一。", 2131689568, ""),
        HomeImgTypes("丽江古城 · 丽江市", "古老的街巷、独特的建筑和浪漫的氛围，是中国最美的古城之一。", 2131689569, ""),
        HomeImgTypes("阿尔山市", "壮美的自然风光、丰富的森林资源和独特的民族文化，是中国北方的旅游胜地之一。", 2131689570, ""),
        HomeImgTypes("蓬莱阁 · 烟台市", "壮丽的海景、古老的建筑和丰富的历史文化，是中国东部的著名旅游景点之一。", 2131689571, ""),
        HomeImgTypes("武当山 · 邢台市", "神秘的山峰、古老的寺庙和丰富的武术文化，是中国著名的道教圣地之一。", 2131689572, ""),
        HomeImgTypes("珠江夜游 · 广州市", "璀璨的灯光、壮观的建筑和浪漫的夜景，是中国南方城市的夜间旅游景点之一。", 2131689573, ""),
        HomeImgTypes("豫园 · 上海市", "古老的园林、独特的建筑和丰富的历史文化，是中国东部的著名古典园林之一。", 2131689574, ""),
        HomeImgTypes("苏州园林 · 苏州市", "精致的园林景观、古老的建筑和独特的文化氛围，是中国古典园林的代表之一。", 2131689575, ""),
        HomeImgTypes("太湖 · 无锡市", "壮丽的湖景、丰富的渔村文化和美味的鱼饭，是中国东部的著名旅游景点之一。", 2131689576, ""),
        HomeImgTypes("天门山玻璃栈道·张家界市", "壮观的山峰风景、惊险的栈道体验和美妙的自然景观，是中国著名的玻璃栈道景点之一。", 2131689577, ""),
        HomeImgTypes("三山岛 · 江苏省", "独特的岛屿风光、丰富的海岛文化和清新的海风，是中国东部的著名海岛之一。", 2131689578, ""),
        HomeImgTypes("龙宫风景名胜区 · 贵州省", "壮观的溶洞景观、清澈的地下河流和独特的地质奇观，是中国著名的溶洞景点之一。", 2131689579, ""),
        HomeImgTypes("承德避暑山庄 · 承德市", "古老的建筑、壮丽的园林和清凉的气候，是中国古代皇家避暑胜地之一。", 2131689580, ""),
        HomeImgTypes("骊山 · 西安市", "壮美的山峰、险峻的山路和悠久的历史，是中国著名的五岳之一。", 2131689581, ""),
        HomeImgTypes("龙脊梯田 · 广西", "独特的自然景观、悠久的农耕文化，是中国南方的农耕文化遗产之一。", 2131689582, ""),
        HomeImgTypes("羊卓雍措 · 西藏自治区", "神秘的高原湖泊、清澈的湖水和壮丽的雪山景观，是西藏的自然风光名胜之一。", 2131689583, ""),
        HomeImgTypes("圆明园 · 北京市", "古老的皇家园林、独特的建筑和悠久的历史文化，是中国古代园林的杰作之一。", 2131689584, ""),
        HomeImgTypes("宁夏沙坡头自然保护区", "壮观的沙漠景观、丰富的自然资源和独特的地质地貌，是中国北方的自然奇观之一。", 2131689585, ""),
        HomeImgTypes("乔家大院 · 晋中市", "古老的民居建筑、独特的院落风格和丰富的历史文化，是中国传统建筑的典范之一。", 2131689586, ""),
        HomeImgTypes("庐山 · 庐山市", "神秘的山峰、悠久的历史和独特的温泉文化，是中国著名的山水名胜之一。", 2131689587, ""),
        HomeImgTypes("颐和园 · 北京市", "古老的皇家园林、独特的建筑和悠久的历史文化，是中国古代园林的典范之一。", 2131689588, ""),
        HomeImgTypes("磁器口古镇 · 重庆市", "古老的街巷、独特的建筑和丰富的历史文化，是中国西南地区的历史名镇之一。", 2131689589, ""),
        HomeImgTypes("恩施大峡谷 · 湖北省", "壮观的峡谷风光、清澈的河水和丰富的自然资源，是中国中部的自然奇观之一。", 2131689590, ""),
        HomeImgTypes("瘦西湖 · 扬州市", "古老的园林风光、独特的水景和丰富的文化内涵，是中国古代园林的杰作之一。", 2131689591, ""),
        HomeImgTypes("秦始皇陵 · 西安市", "历史悠久、规模宏大，是中国古代帝陵建筑的典范之一，也是世界文化遗产。", 2131689592, ""),
        HomeImgTypes("水洞风景区 · 本溪市", "神秘的溶洞景观、独特的地质景观和丰富的地下奇观，是中国著名的溶洞景点之一。", 2131689593, ""),
        HomeImgTypes("大理古城 · 云南省", "古老的城墙、独特的民居建筑和丰富的历史文化，是中国历史名城之一。", 2131689594, ""),
        HomeImgTypes("阳朔银子岩 · 桂林市", "奇特的溶洞景观、悠久的历史文化和丰富的地质资源，是中国南方的自然奇观之一。", 2131689595, ""),
        HomeImgTypes("都江堰 · 成都市", "古老的水利工程、丰富的历史文化和悠久的农耕文明，是中国古代水利工程的杰作之一。", 2131689596, ""),
        HomeImgTypes("宏村古建筑群 · 安徽省", "古老的民居建筑、独特的水系和丰富的历史文化，是中国传统古村落的代表之一。", 2131689597, ""),
        HomeImgTypes("然乌湖 · 西藏自治区", "神秘的湖泊风光、清澈的湖水和壮丽的雪山景观，是中国西藏的自然风光名胜之一。", 2131689598, ""),
        HomeImgTypes("龙门石窟 · 洛阳市", "宏伟的石窟艺术、丰富的佛教文化和悠久的历史，是中国著名的石窟艺术景点之一。", 2131689599, ""),
        HomeImgTypes("武夷山 · 福建省", "壮美的山峰、清澈的溪流和丰富的茶文化，是中国著名的山水名胜之一。", 2131689518, ""),
        HomeImgTypes("故宫 · 中国北京", "古老的建筑、壮丽的园林和清凉的气候，是中国古代皇家避暑胜地之一。", 2131689519, "故宫"),
        HomeImgTypes("长城 · 中国", "古老而雄伟的建筑，蜿蜒在中国的山脉之上。", 2131689520, "长城"),
        HomeImgTypes("泰姬陵 · 印度阿格拉", "印度莫卧儿帝国的象征，是世界著名的爱情纪念碑。", 2131689521, "泰姬陵"),
        HomeImgTypes("京都的古寺庙 · 日本京都", "代表了日本的传统和文化，尤其是在樱花季节更是美不胜收。", 2131689522, "古寺庙"),
        HomeImgTypes("巴厘岛 · 印度尼西亚", "以其美丽的海滩、潜水地点和独特的文化风情而著名。", 2131689523, "巴厘岛"),
        HomeImgTypes("埃菲尔铁塔 · 法国巴黎", "巴黎的标志性建筑，也是全球最著名的地标之一。", 2131689524, "埃菲尔", "2")
    )

    /**
     * Built on first access and then reused, so the grouping runs at most once. It runs only when
     * a non-null category name is passed to findSpots. Each key is a distinct type value, and each
     * entry appears in exactly one group.
     */
    private val spotIndex: Map<String, List<HomeImgTypes>> by lazy {
        // A LinkedHashMap keeps the groups in the order their types first appear. Each group's
        // list keeps catalogue order, which the date-to-entry mapping depends on.
        val map = LinkedHashMap<String, MutableList<HomeImgTypes>>()
        // Entries that share a type value go into the same group. Entries whose type appears only
        // once form a single-entry group, and for that category every date yields that entry.
        for (spot in spots) {
            // getOrPut creates the group's list the first time a type is seen and appends to it
            // afterwards.
            map.getOrPut(spot.type) { mutableListOf() }.add(spot)
        }
        // The mutable map is returned under the read-only Map type. Callers get only read access,
        // although the lists inside are the same mutable instances.
        map
    }

    /**
     * A null name skips the lookup and returns the whole catalogue. A name with no matching group
     * makes spotIndex[it] null, and the elvis also falls back to the whole catalogue, so an
     * unknown category never produces an empty list.
     */
    private fun findSpots(name: String?): List<HomeImgTypes> =
        name?.let { spotIndex[it] } ?: spots

    /**
     * The month argument is one-based, and day is the day of the month. name selects a category as
     * described for findSpots. The result is the entry at position (days since epoch) mod (list
     * size). For example, with a three-entry group and a day count of 20000, 20000 % 3 = 2, so the
     * third entry in that group is returned. The next day gives 20001 % 3 = 0, which wraps back to
     * the first entry.
     */
    fun getSpotOfDate(year: Int, month: Int, day: Int, name: String?): HomeImgTypes {
        // The list is resolved before the date is computed, so its size is the modulus used on the
        // last line.
        val list = findSpots(name)
        // Month is taken as 1–12 and shifted to Calendar's 0-based months. Calendar is lenient by
        // default, so an out-of-range day or month rolls over into the next period instead of
        // failing. The date is read in UTC, so the hour and the zone don't change its day count.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { set(year, month - 1, day) }
        // The day count since the epoch selects the entry, so each date maps to a stable spot.
        return list[((cal.timeInMillis / (1000L * 60 * 60 * 24)) % list.size).toInt()]
    }
}
