/*
 * Holds fixed, in-memory sample content for a streaming app's screens: poster art, a featured hero
 * title, home rows, episodes, reviews, profiles, plans, watchlist, history, downloads,
 * notifications, devices, settings and an account summary. Everything sits in one Kotlin object,
 * so all values are built together on first access and then shared read-only. The lists link to
 * artwork only through string ids, such as a RowItem's third argument or the first argument of
 * WatchlistItem, HistoryItem and DownloadItem. The poster function resolves those ids against the
 * posters map.
 */
package com.meldenor.app.data.mock

import com.meldenor.app.data.models.CastMember
import com.meldenor.app.data.models.ContentRow
import com.meldenor.app.data.models.Device
import com.meldenor.app.data.models.DownloadItem
import com.meldenor.app.data.models.Episode
import com.meldenor.app.data.models.Hero
import com.meldenor.app.data.models.HistoryGroup
import com.meldenor.app.data.models.HistoryItem
import com.meldenor.app.data.models.NotificationItem
import com.meldenor.app.data.models.Plan
import com.meldenor.app.data.models.PlanFeature
import com.meldenor.app.data.models.PosterRef
import com.meldenor.app.data.models.Profile
import com.meldenor.app.data.models.Review
import com.meldenor.app.data.models.RowItem
import com.meldenor.app.data.models.SettingsGroup
import com.meldenor.app.data.models.SettingsItem
import com.meldenor.app.data.models.WatchlistItem

/**
 * Each key in posters equals the id passed as the first PosterRef argument, and colours are ARGB
 * Long values with a full 0xFF alpha byte, three stops per poster. Every poster id used by the
 * rows, watchlist, history, downloads and non-null notification targets exists in the map, so
 * these lists never reach the fallback. poster("glory") returns the glory entry. Any id missing
 * from the map, for example poster("unknown"), returns the gyeongseong entry, which is also the
 * hero's id. Because that key is present, getValue does not throw NoSuchElementException.
 * Notifications with a null id carry no poster link at all.
 */
object MockData {

    // ── Posters catalogue ──────────────────────────────────────────────
    val posters: Map<String, PosterRef> = mapOf(
        "squidGame" to PosterRef("squidGame", "SQUID", "GAME", listOf(0xFFE50914L, 0xFF8B0006L, 0xFF000000L)),
        "glory" to PosterRef("glory", "THE", "GLORY", listOf(0xFF6A1B2AL, 0xFF2A0A10L, 0xFF000000L)),
        "gyeongseong" to PosterRef("gyeongseong", "경성", "크리처", listOf(0xFF3A2818L, 0xFF1A1008L, 0xFF000000L)),
        "kingdom" to PosterRef("kingdom", "KING", "DOM", listOf(0xFF8B0006L, 0xFF2A0A10L, 0xFF000000L)),
        "moving" to PosterRef("moving", "MOV", "ING", listOf(0xFF1A3A5AL, 0xFF0A1A2AL, 0xFF000000L)),
        "allOfUsDead" to PosterRef("allOfUsDead", "지금 우리", "학교는", listOf(0xFF4A1A0AL, 0xFF2A0A04L, 0xFF000000L)),
        "itaewon" to PosterRef("itaewon", "ITAE", "WON", listOf(0xFFD4A574L, 0xFF6A3A1AL, 0xFF1A0A00L)),
        "myLiberation" to PosterRef("myLiberation", "MY", "LIBERATION", listOf(0xFF2A4A3AL, 0xFF0A1A14L, 0xFF000000L)),
        "extraordinary" to PosterRef("extraordinary", "EXTRA", "ORDINARY", listOf(0xFF5A8AB8L, 0xFF2A4A6AL, 0xFF0A1A2AL)),
        "twenty5" to PosterRef("twenty5", "25", "21", listOf(0xFFD4606AL, 0xFF6A2028L, 0xFF1A0A10L)),
        "devilJudge" to PosterRef("devilJudge", "DEVIL", "JUDGE", listOf(0xFF6A0A1AL, 0xFF2A0408L, 0xFF000000L)),
        "vincenzo" to PosterRef("vincenzo", "VIN", "CENZO", listOf(0xFF1A1A1AL, 0xFF0A0A0AL, 0xFF000000L)),
        "startup" to PosterRef("startup", "START", "UP", listOf(0xFFBA7A5AL, 0xFF5A2A1AL, 0xFF1A0A04L)),
        "crashLanding" to PosterRef("crashLanding", "CRASH", "LANDING", listOf(0xFF3A5A7AL, 0xFF1A2A3AL, 0xFF000000L)),
        "trueBeauty" to PosterRef("trueBeauty", "TRUE", "BEAUTY", listOf(0xFFE8A4B4L, 0xFF8A3A4AL, 0xFF2A0A14L)),
        "doctorStranger" to PosterRef("doctorStranger", "DOCTOR", "S", listOf(0xFFFFFFFFL, 0xFFA0A0A0L, 0xFF1A1A1AL)),
        "reply1988" to PosterRef("reply1988", "REPLY", "1988", listOf(0xFFD4A050L, 0xFF8A6020L, 0xFF2A1A04L)),
        "signal" to PosterRef("signal", "SIG", "NAL", listOf(0xFF2A6A8AL, 0xFF0A2A4AL, 0xFF000000L)),
        "misaeng" to PosterRef("misaeng", "MISA", "ENG", listOf(0xFF6A6A7AL, 0xFF2A2A3AL, 0xFF000000L)),
        "sky" to PosterRef("sky", "SKY", "CASTLE", listOf(0xFF1A2A4AL, 0xFF0A1424L, 0xFF000000L)),
    )

    // ── Hero ───────────────────────────────────────────────────────────
    val hero = Hero(
        id = "gyeongseong",
        titleAr = "مخلوق جيونغسونغ",
        titleEn = "Gyeongseong Creature",
        titleKo = "경성크리처",
        tagline = "في قلب الظلام، تولد الحقيقة",
        year = 2026,
        seasons = 3,
        rating = 9.1,
        match = 98,
        genre = listOf("إثارة", "تاريخي", "رعب"),
        genreEn = listOf("Thriller", "Historical", "Horror"),
        desc = "في ربيع ١٩٤٥، بينما تقترب الحرب من نهايتها، يواجه صاحب بيت الرهون تاي-سانغ وكاشفة الأثر الغامضة تشاي-أوك مخلوقاً وُلد من الطمع البشري داخل مستشفى أونغسيونغ.",
        cast = listOf(
            CastMember("بارك سيو-جون", "جانغ تاي-سانغ", "Park Seo-joon"),
            CastMember("هان سو-هي", "يون تشاي-أوك", "Han So-hee"),
            CastMember("سو هيون-جين", "المحقق", "Soo Hyun-jin"),
            CastMember("كيم هاي-سوك", "مدام ناوول", "Kim Hae-sook"),
        ),
        episodesCount = 10,
        duration = "55 دقيقة",
    )

    // ── Featured rows ──────────────────────────────────────────────────
    val rows = listOf(
        ContentRow(
            title = "يتصدر في كوريا اليوم",
            titleEn = "Top 10 in Korea Today",
            featured = true,
            items = listOf(
                RowItem("squidGame", "لعبة الحبار ٣", "squidGame", rank = 1, badge = "موسم جديد"),
                RowItem("gyeongseong", "مخلوق جيونغسونغ", "gyeongseong", rank = 2, badge = "حصري"),
                RowItem("glory", "المجد", "glory", rank = 3),
                RowItem("moving", "موفينغ", "moving", rank = 4, badge = "جديد"),
                RowItem("kingdom", "المملكة", "kingdom", rank = 5),
                RowItem("devilJudge", "القاضي الشيطان", "devilJudge", rank = 6),
                RowItem("allOfUsDead", "جميعنا أموات", "allOfUsDead", rank = 7),
                RowItem("vincenzo", "فينتشنزو", "vincenzo", rank = 8),
                RowItem("signal", "إشارة", "signal", rank = 9),
                RowItem("itaewon", "طبقة إيتايوون", "itaewon", rank = 10),
            ),
        ),
        ContentRow(
            title = "تابع المشاهدة",
            titleEn = "Continue Watching",
            continueWatching = true,
            items = listOf(
                RowItem("glory", "المجد", "glory", progress = 0.67f, episode = "ح٦ · م٢", timeRemaining = "٢٧ د متبقية"),
                RowItem("vincenzo", "فينتشنزو", "vincenzo", progress = 0.34f, episode = "ح١٢", timeRemaining = "٤١ د متبقية"),
                RowItem("moving", "موفينغ", "moving", progress = 0.82f, episode = "ح٣", timeRemaining = "١٢ د متبقية"),
                RowItem("signal", "إشارة", "signal", progress = 0.15f, episode = "ح٨", timeRemaining = "٥٥ د متبقية"),
            ),
        ),
        ContentRow(
            title = "رومانسية كورية",
            titleEn = "K-Romance",
            items = listOf(
                RowItem("crashLanding", "الهبوط على الحب", "crashLanding"),
                RowItem("startup", "بداية مشروع", "startup"),
                RowItem("twenty5", "عشرون وخمسة واحد", "twenty5"),
                RowItem("myLiberation", "يوميات التحرر", "myLiberation"),
                RowItem("trueBeauty", "الجمال الحقيقي", "trueBeauty"),
                RowItem("itaewon", "طبقة إيتايوون", "itaewon"),
            ),
        ),
        ContentRow(
            title = "إثارة وجريمة",
            titleEn = "Thrillers & Crime",
            items = listOf(
                RowItem("vincenzo", "فينتشنزو", "vincenzo"),
                RowItem("signal", "إشارة", "signal"),
                RowItem("devilJudge", "القاضي الشيطان", "devilJudge"),
                RowItem("glory", "المجد", "glory"),
                RowItem("kingdom", "المملكة", "kingdom"),
                RowItem("squidGame", "لعبة الحبار", "squidGame"),
            ),
        ),
        ContentRow(
            title = "حاز على جوائز",
            titleEn = "Award Winners",
            items = listOf(
                RowItem("misaeng", "مسائنغ", "misaeng"),
                RowItem("reply1988", "ردّ ١٩٨٨", "reply1988"),
                RowItem("sky", "قلعة سكاي", "sky"),
                RowItem("myLiberation", "يوميات التحرر", "myLiberation"),
                RowItem("itaewon", "إيتايوون", "itaewon"),
            ),
        ),
    )

    // ── Categories ─────────────────────────────────────────────────────
    val categories = listOf("مُقترح لك", "مسلسلات", "أفلام", "كورية", "يابانية", "صينية", "أنمي")

    // ── Episode list (mock for Gyeongseong) ────────────────────────────
    val episodes = listOf(
        Episode(1, "ضوء الخريف الأخير", "The Last Autumn Light", "58 د", "٢٠٢٦/٠٣/١٥",
            "يستلم تاي-سانغ طلباً غريباً من سيدة يابانية تبحث عن ابنتها المفقودة في مستشفى أونغسيونغ.",
            watched = true),
        Episode(2, "ما يحيا في الظلّ", "What Lives in the Shadow", "62 د", "٢٠٢٦/٠٣/١٥",
            "تصل تشاي-أوك إلى جيونغسونغ بحثاً عن والدتها، ويلتقي مصيرها مع تاي-سانغ للمرة الأولى.",
            watched = true),
        Episode(3, "وراء الباب الحديدي", "Behind the Iron Door", "55 د", "٢٠٢٦/٠٣/٢٢",
            "يكتشفان الحقيقة المرعبة عما يحدث في الطابق السفلي للمستشفى.",
            watched = true, active = true, progress = 0.42f),
        Episode(4, "الصراخ في الصمت", "Screaming in Silence", "60 د", "٢٠٢٦/٠٣/٢٢",
            "محاولة هروب من داخل المختبر السرّي تكشف عن أهوال لم تُذكر."),
        Episode(5, "ظل الأم", "The Mother's Shadow", "57 د", "٢٠٢٦/٠٣/٢٩",
            "تواجه تشاي-أوك حقيقة والدتها ويتحول الطمع إلى وحش."),
        Episode(6, "نار على الجسر", "Fire on the Bridge", "65 د", "٢٠٢٦/٠٣/٢٩",
            "معركة حاسمة على جسر مانجو تغير مصير جيونغسونغ."),
    )

    // ── Reviews ────────────────────────────────────────────────────────
    val reviews = listOf(
        Review("سارة م.", "س", 10, "قبل ٣ أيام",
            "تحفة فنية بصرية. بارك سيو-جون يقدم أداءه الأفضل على الإطلاق. لم أستطع النوم بعد الحلقة الثالثة.",
            likes = 142),
        Review("Kim T.", "K", 9, "قبل أسبوع",
            "الإخراج والصورة يضعان المسلسل في مصاف الأعمال السينمائية الكبيرة. القصة تمزج التاريخ بالرعب بطريقة ذكية.",
            likes = 89),
        Review("عبدالله ر.", "ع", 10, "قبل أسبوعين",
            "أفضل مسلسل شاهدته هذا العام. الموسيقى التصويرية وحدها تستحق جائزة.",
            likes = 203),
    )

    // ── Profiles ───────────────────────────────────────────────────────
    val profiles = listOf(
        Profile("أحمد", "أ", 0xFFE50914L, false),
        Profile("ليلى", "ل", 0xFFF5C518L, false),
        Profile("يوسف", "ي", 0xFF4A90E2L, true),
        Profile("سارة", "س", 0xFF7B61FFL, false),
    )

    // ── Plans ──────────────────────────────────────────────────────────
    val plans = mapOf(
        "basic" to Plan(
            key = "basic", name = "أساسية", nameEn = "BASIC",
            tagline = "ابدأ رحلتك", monthly = 19, yearly = 190, yearlyMonthly = 16,
            features = listOf(
                PlanFeature(true, "جودة HD (720p)"),
                PlanFeature(true, "مشاهدة على جهاز واحد"),
                PlanFeature(true, "ترجمة عربية وإنجليزية"),
                PlanFeature(true, "كتالوج كامل"),
                PlanFeature(false, "تنزيل للمشاهدة لاحقاً"),
                PlanFeature(false, "جودة 4K Ultra HD + HDR"),
                PlanFeature(false, "ملفات شخصية متعددة"),
                PlanFeature(false, "Dolby Atmos"),
            ),
        ),
        "premium" to Plan(
            key = "premium", name = "بريميوم", nameEn = "PREMIUM",
            tagline = "كل شيء، بلا حدود", monthly = 44, yearly = 440, yearlyMonthly = 36, popular = true,
            features = listOf(
                PlanFeature(true, "جودة 4K Ultra HD + HDR"),
                PlanFeature(true, "٤ شاشات في نفس الوقت"),
                PlanFeature(true, "٤ ملفات شخصية + ملف أطفال"),
                PlanFeature(true, "تنزيل على ٦ أجهزة"),
                PlanFeature(true, "Dolby Atmos + Vision"),
                PlanFeature(true, "وصول مبكر لحلقات حصرية"),
                PlanFeature(true, "ترجمة بـ ٧ لغات"),
                PlanFeature(true, "بلا إعلانات، نهائياً"),
            ),
        ),
    )

    /**
     * Payment options are plain display strings with no link to the plans map or to any Plan
     * object, so adding or renaming a plan does not change them. Screens that show these options
     * get them in the order listed here.
     */
    val paymentMethods = listOf("Apple Pay", "Mada", "STC Pay", "Tamara")

    // ── Watchlist ──────────────────────────────────────────────────────
    val watchlist = listOf(
        WatchlistItem("squidGame", "لعبة الحبار ٣", "مسلسل · ٨ حلقات"),
        WatchlistItem("moving", "موفينغ", "مسلسل · ٢٠ حلقة"),
        WatchlistItem("devilJudge", "القاضي الشيطان", "مسلسل · ١٦ حلقة"),
        WatchlistItem("crashLanding", "الهبوط على الحب", "مسلسل · ١٦ حلقة"),
        WatchlistItem("itaewon", "طبقة إيتايوون", "مسلسل · ١٦ حلقة"),
    )

    // ── History ───────────────────────────────────────────────────────
    val history = listOf(
        HistoryGroup("اليوم", listOf(
            HistoryItem("gyeongseong", "مخلوق جيونغسونغ", "ح٣ · م٢", "قبل ٢ساعة", 0.42f),
            HistoryItem("glory", "المجد", "ح٦", "قبل ٥ساعات", 1f),
        )),
        HistoryGroup("أمس", listOf(
            HistoryItem("vincenzo", "فينتشنزو", "ح١١", "١١:٤٢م", 1f),
            HistoryItem("vincenzo", "فينتشنزو", "ح١٠", "١٠:١٨م", 1f),
            HistoryItem("moving", "موفينغ", "ح٣", "٨:٣٠م", 0.82f),
        )),
        HistoryGroup("هذا الأسبوع", listOf(
            HistoryItem("signal", "إشارة", "ح٧", "السبت", 1f),
            HistoryItem("signal", "إشارة", "ح٦", "الجمعة", 1f),
        )),
    )

    // ── Downloads ─────────────────────────────────────────────────────
    val downloads = listOf(
        DownloadItem("gyeongseong", "مخلوق جيونغسونغ", "ح٤ · م٢", "٤٢٠ م.ب", "HD", true),
        DownloadItem("moving", "موفينغ", "ح٥", "٣٨٠ م.ب", "HD", true),
        DownloadItem("glory", "المجد", "ح٧", "٤٦٠ م.ب", "4K", false, 0.72f),
    )

    // ── Notifications ──────────────────────────────────────────────────
    val notifications = listOf(
        NotificationItem("حلقة جديدة!", "مخلوق جيونغسونغ · الحلقة ٤ متوفرة الآن", "الآن", "gyeongseong", isNew = true),
        NotificationItem("أوشك مسلسلك على الانتهاء", "موفينغ · الحلقة الأخيرة متبقية", "قبل ٣س", "moving"),
        NotificationItem("تم تجديد اشتراكك", "باقة البريميوم · ٤٤ ر.س", "أمس", null, false, true),
        NotificationItem("ترشيح لك", "بناءً على مشاهداتك، جرّب لعبة الحبار ٣", "قبل يومين", "squidGame"),
        NotificationItem("تنبيه أمني", "تم تسجيل الدخول من Smart TV جديد", "قبل ٣أيام", null, false, true, true),
    )

    // ── Devices ───────────────────────────────────────────────────────
    val devices = listOf(
        Device("Galaxy S24", "الرياض، السعودية", "الآن", "phone", current = true),
        Device("Smart TV — صالة", "الرياض", "قبل ٣ ساعات", "tvPlus"),
        Device("iPad Air", "جدة", "أمس · ٩:١٢م", "devices"),
    )

    // ── Settings ──────────────────────────────────────────────────────
    val settingsGroups = listOf(
        SettingsGroup("الحساب", listOf(
            SettingsItem("user", "المعلومات الشخصية", "الاسم، الإيميل، الجوال"),
            SettingsItem("lock", "كلمة المرور والأمان", "تغيير، المصادقة الثنائية"),
            SettingsItem("globe", "اللغة والمنطقة", "العربية · السعودية"),
        )),
        SettingsGroup("التشغيل", listOf(
            SettingsItem("sparkle", "جودة التشغيل", "تلقائية · حتى 4K"),
            SettingsItem("download", "جودة التنزيل", "HD"),
            SettingsItem("wifi", "استخدام بيانات الجوال", "مفعل", toggle = true),
        )),
        SettingsGroup("باقات وفواتير", listOf(
            SettingsItem("crown", "الباقة الحالية", "بريميوم · ٤٤ ر.س/شهر", isAccent = true, routeOnTap = "plans"),
            SettingsItem("shield", "وسائل الدفع", "Visa •••• 4829"),
            SettingsItem("history", "سجل الفواتير", "آخر فاتورة: ١٥ مارس"),
        )),
        SettingsGroup("أخرى", listOf(
            SettingsItem("bell", "الإشعارات", "إيقاف بعض التنبيهات", toggle = true),
            SettingsItem("info", "المساعدة والدعم", "الأسئلة الشائعة"),
            SettingsItem("logout", "تسجيل الخروج", ""),
        )),
    )

    /**
     * `AccountUser` is not imported, so it resolves from this package. Its counts are stored
     * values and are not computed from the lists above. `watchlistCount` is 8 while the
     * `watchlist` list holds 5 entries. Likewise `subscriptionLabel` is a fixed string, separate
     * from the `plans` map.
     */
    val accountUser = AccountUser(
        name = "أحمد المنصور",
        email = "ahmed.almansoor@example.com",
        avatarLetter = "أ",
        subscriptionLabel = "باقة البريميوم · تجدد في ١٥ مايو",
        hoursWatched = 127,
        seriesCount = 42,
        watchlistCount = 8,
    )

    // ── Lookup helper: unknown ids fall back to the "gyeongseong" poster ──
    fun poster(id: String): PosterRef = posters[id] ?: posters.getValue("gyeongseong")
}
