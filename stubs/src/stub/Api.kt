// Stand-in for the service's API server: its endpoints and their in-memory state (accounts and
// codes, device sessions, pairing, watchlist, likes, history, notifications, reviews).
package stub

import com.meldenor.app.data.api.dto.AdsConfigDto
import com.meldenor.app.data.api.dto.CategoryResponse
import com.meldenor.app.data.api.dto.DeviceSessionDto
import com.meldenor.app.data.api.dto.EpisodeDetailResponse
import com.meldenor.app.data.api.dto.EpisodeListItemDto
import com.meldenor.app.data.api.dto.EpisodesResponse
import com.meldenor.app.data.api.dto.HeroDto
import com.meldenor.app.data.api.dto.HistoryGroupDto
import com.meldenor.app.data.api.dto.HistoryItemDto
import com.meldenor.app.data.api.dto.HistoryResponse
import com.meldenor.app.data.api.dto.HistoryUpdateRequest
import com.meldenor.app.data.api.dto.HomeResponse
import com.meldenor.app.data.api.dto.LikeRequest
import com.meldenor.app.data.api.dto.LikeResponse
import com.meldenor.app.data.api.dto.LoginRequest
import com.meldenor.app.data.api.dto.LogoutRequest
import com.meldenor.app.data.api.dto.MeResponse
import com.meldenor.app.data.api.dto.MessageResponse
import com.meldenor.app.data.api.dto.NotificationItemDto
import com.meldenor.app.data.api.dto.NotificationsResponse
import com.meldenor.app.data.api.dto.PairApproveRequest
import com.meldenor.app.data.api.dto.PairApproveResponse
import com.meldenor.app.data.api.dto.PairStartRequest
import com.meldenor.app.data.api.dto.PairStartResponse
import com.meldenor.app.data.api.dto.RefreshRequest
import com.meldenor.app.data.api.dto.ResendOtpRequest
import com.meldenor.app.data.api.dto.ReviewAggregate
import com.meldenor.app.data.api.dto.ReviewDistribution
import com.meldenor.app.data.api.dto.ReviewDto
import com.meldenor.app.data.api.dto.ReviewsResponse
import com.meldenor.app.data.api.dto.RowDto
import com.meldenor.app.data.api.dto.RowItemDto
import com.meldenor.app.data.api.dto.RowPageResponse
import com.meldenor.app.data.api.dto.SeasonDto
import com.meldenor.app.data.api.dto.SeriesDetailResponse
import com.meldenor.app.data.api.dto.SignupRequest
import com.meldenor.app.data.api.dto.SignupResponse
import com.meldenor.app.data.api.dto.SimilarResponse
import com.meldenor.app.data.api.dto.StatsDto
import com.meldenor.app.data.api.dto.StreamQualityDto
import com.meldenor.app.data.api.dto.TokenResponse
import com.meldenor.app.data.api.dto.UserDto
import com.meldenor.app.data.api.dto.VerifyOtpRequest
import com.meldenor.app.data.api.dto.WatchlistAddRequest
import com.meldenor.app.data.api.dto.WatchlistItemDto
import com.meldenor.app.data.api.dto.WatchlistResponse
import com.meldenor.app.data.api.dto.WriteReviewRequest
import com.meldenor.app.ui.components.isSubscribed
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

internal class Account(val id: Int, val email: String) {
    var name = ""
    var password = ByteArray(0)
    var verified = false
    var code: String? = null
    var codeUntil = 0L
    var tier = "free"
    var expiresAt: String? = null
    val watchlist = LinkedHashSet<Int>()
    val likes = HashSet<Int>()
    val history = HashMap<Int, Watch>()
    val notifications = mutableListOf<NotificationItemDto>()
}

internal class Watch(val progress: Int, val duration: Int, val completed: Boolean, val at: Instant)

/** One signed-in device; its id is the token's sid, and [refresh] is the one refresh token still valid. */
internal class Session(val id: Int, val account: Account, val deviceId: String, val deviceName: String, var refresh: String) {
    var seen: Instant = Instant.now()
}

private class Pairing(val deviceId: String, val deviceName: String, val until: Long)

private class Review(val id: Int, val account: Account, val rating: Int, val text: String, val at: Instant)

/** All state sits behind one lock ([handle] is synchronized): a stand-in needs no finer locking. */
internal class Api(private val server: StubServer, private val catalog: Catalog) {
    private val accounts = HashMap<String, Account>()
    private val sessions = LinkedHashMap<Int, Session>()
    private val pairings = HashMap<String, Pairing>()
    private val reviews = HashMap<Int, MutableList<Review>>()
    private val mailed = HashMap<String, String>()
    private val random = SecureRandom()
    private val zone = ZoneId.systemDefault()
    /** Ids of accounts, sessions, notifications and reviews. */
    private var seq = 0

    private val anonymous = setOf(
        "POST auth/signup", "POST auth/verify_otp", "POST auth/login", "POST auth/resend_otp",
        "POST auth/refresh", "POST auth/pair_start", "GET app/ads",
    )

    private val routes: Map<String, (Call) -> JsonElement> = mapOf(
        "POST auth/signup" to { c -> out(signup(c.read())) },
        "POST auth/verify_otp" to { c -> out(verifyOtp(c.read())) },
        "POST auth/login" to { c -> out(login(c.read())) },
        "POST auth/resend_otp" to { c -> out(mail(account(c.read<ResendOtpRequest>().email, unverified = true))) },
        "POST auth/refresh" to { c -> out(refresh(c.read())) },
        "POST auth/logout" to { c -> out(logout(c, c.read())) },
        "POST auth/pair_start" to { c -> out(pairStart(c.read())) },
        "POST auth/pair_approve" to { c -> out(pairApprove(c, c.read())) },
        "GET app/ads" to { _ -> out(AdsConfigDto()) },
        "GET content/home" to { c -> out(home(c.account)) },
        "GET content/series" to { c -> out(series(c.account, title(c.int("id")))) },
        "GET content/episodes" to { c -> out(episodes(c.account, c.int("season_id"))) },
        "GET content/episode" to { c -> out(episode(c.account, c.int("id"))) },
        "GET content/search" to { c -> out(catalog.search(c.query["q"].orEmpty())) },
        "GET content/category" to { c -> out(category(c.query["key"].orEmpty())) },
        "GET content/row" to { c -> out(row(c)) },
        "GET content/similar" to { c -> out(SimilarResponse(catalog.similar(title(c.int("series_id"))).map { catalog.rowItem(it) })) },
        "GET content/reviews" to { c -> out(reviews(title(c.int("series_id")))) },
        "POST content/reviews" to { c -> out(writeReview(c.account, c.read())) },
        "GET user/me" to { c -> out(me(c.session)) },
        "GET user/watchlist" to { c -> out(watchlist(c.account)) },
        "POST user/watchlist" to { c ->
            val id = title(c.read<WatchlistAddRequest>().seriesId).id
            c.account.watchlist.remove(id)
            c.account.watchlist += id
            message("تمت الإضافة إلى قائمتك")
        },
        "DELETE user/watchlist" to { c -> c.account.watchlist.remove(c.int("series_id")); message("تمت الإزالة من قائمتك") },
        "GET user/history" to { c -> out(history(c.account)) },
        "POST user/history" to { c -> out(updateHistory(c.account, c.read())) },
        "GET user/notifications" to { c ->
            val items = c.account.notifications.reversed()
            out(NotificationsResponse(items, items.size, items.count { !it.isRead }))
        },
        "POST user/likes" to { c -> c.account.likes += title(c.read<LikeRequest>().seriesId).id; out(LikeResponse(true)) },
        "DELETE user/likes" to { c -> c.account.likes.remove(c.int("series_id")); out(LikeResponse(false)) },
        "DELETE user/devices" to { c ->
            val s = sessions[c.int("session_id")]?.takeIf { it.account === c.account } ?: fail(404, "NOT_FOUND", "الجلسة غير موجودة")
            sessions.remove(s.id)
            message("تم إنهاء الجلسة على ${s.deviceName}")
        },
    )

    @Synchronized
    fun handle(c: Call): JsonElement {
        val key = "${c.method} ${c.route}"
        val route = routes[key] ?: fail(404, "NOT_FOUND", "مسار غير معروف")
        if (key !in anonymous) authenticate(c)
        return route(c)
    }

    @Synchronized
    fun lastCode(email: String): String? = mailed[email.trim().lowercase()]

    @Synchronized
    fun setSubscription(email: String, tier: String, expiresAt: String?) {
        val a = accounts[email.trim().lowercase()] ?: error("no account for $email")
        a.tier = tier
        a.expiresAt = expiresAt
    }

    private inline fun <reified T> out(value: T): JsonElement = json.encodeToJsonElement(value)
    private fun message(text: String) = out(MessageResponse(text))
    private val Call.account get() = session.account
    private fun title(id: Int) = catalog.title(id) ?: fail(404, "NOT_FOUND", "العمل غير موجود")
    private fun hash(password: String) = MessageDigest.getInstance("SHA-256").digest(password.toByteArray())
    private fun stamp(i: Instant) = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(i.atZone(zone))

    // ── Accounts, codes, tokens, sessions ─────────────────────────────────

    /** 401 unless the bearer is a valid, unexpired token of a session that still exists. */
    private fun authenticate(c: Call) {
        val token = c.bearer ?: fail(401, "UNAUTHORIZED", "سجّل الدخول أولاً")
        val (accountId, sid) = server.verify(token) ?: fail(401, "INVALID_TOKEN", "انتهت صلاحية الجلسة")
        c.session = sessions[sid]?.takeIf { it.account.id == accountId } ?: fail(401, "SESSION_ENDED", "انتهت هذه الجلسة")
        c.session.seen = Instant.now()
    }

    private fun account(email: String, unverified: Boolean = false): Account {
        val a = accounts[email.trim().lowercase()] ?: fail(404, "ACCOUNT_NOT_FOUND", "لا يوجد حساب بهذا البريد")
        if (unverified && a.verified) fail(409, "ALREADY_VERIFIED", "الحساب مؤكَّد مسبقاً، سجّل الدخول")
        return a
    }

    private fun signup(r: SignupRequest): SignupResponse {
        val email = r.email.trim().lowercase()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) fail(422, "INVALID_EMAIL", "البريد الإلكتروني غير صالح")
        if (r.password.length < 6) fail(422, "WEAK_PASSWORD", "كلمة المرور ستة أحرف على الأقل")
        if (r.name.isBlank()) fail(422, "NAME_REQUIRED", "الاسم مطلوب")
        if (accounts[email]?.verified == true) fail(409, "EMAIL_TAKEN", "هذا البريد مسجّل مسبقاً، سجّل الدخول")
        val a = accounts.getOrPut(email) {
            Account(++seq, email).also { notify(it, "مرحباً بك في KOVI", "حسابك جاهز، ابدأ المشاهدة الآن.", "welcome") }
        }
        a.name = r.name.trim()
        a.password = hash(r.password)
        return mail(a)
    }

    /** A new code for [a], valid ten minutes, "mailed" by printing it on the console. */
    private fun mail(a: Account): SignupResponse {
        val code = "%06d".format(random.nextInt(1_000_000))
        a.code = code
        a.codeUntil = server.nowSeconds() + CODE_TTL
        mailed[a.email] = code
        println("code for ${a.email}: $code")
        return SignupResponse(a.email, CODE_TTL.toInt(), "verify_otp")
    }

    private fun verifyOtp(r: VerifyOtpRequest): TokenResponse {
        val a = account(r.email)
        val code = a.code
        if (code == null || a.codeUntil < server.nowSeconds()) fail(400, "CODE_EXPIRED", "انتهت صلاحية الرمز، اطلب رمزاً جديداً")
        if (r.code.trim() != code) fail(400, "INVALID_CODE", "الرمز غير صحيح")
        a.verified = true
        a.code = null
        return open(a, r.deviceId, r.deviceName)
    }

    private fun login(r: LoginRequest): TokenResponse {
        val a = accounts[r.email.trim().lowercase()]?.takeIf { it.password.contentEquals(hash(r.password)) }
            ?: fail(401, "INVALID_CREDENTIALS", "البريد الإلكتروني أو كلمة المرور غير صحيحة")
        if (!a.verified) fail(403, "NOT_VERIFIED", "لم يتم تأكيد بريدك الإلكتروني بعد")
        return open(a, r.deviceId, r.deviceName)
    }

    /** A new device session; signing in again on the same device replaces that device's session. */
    private fun open(a: Account, deviceId: String, deviceName: String): TokenResponse {
        sessions.values.removeIf { it.account === a && it.deviceId == deviceId }
        val s = Session(++seq, a, deviceId, deviceName, server.randomToken())
        sessions[s.id] = s
        return tokens(s)
    }

    private fun tokens(s: Session) =
        TokenResponse(server.accessToken(s.account.id, s.id), s.refresh, UserDto(s.account.id, s.account.name, s.account.email))

    /**
     * Rotates the refresh token (the old one is refused from now on) and keeps the session id, so
     * the new access token has the same identity. A paid tier whose expiry has passed gets 403.
     */
    private fun refresh(r: RefreshRequest): TokenResponse {
        val s = sessions.values.firstOrNull { it.refresh == r.refreshToken } ?: fail(401, "INVALID_REFRESH", "انتهت الجلسة، سجّل الدخول من جديد")
        val a = s.account
        if (!a.tier.equals("free", ignoreCase = true) && !isSubscribed(a.tier, a.expiresAt))
            fail(403, "SUBSCRIPTION_ENDED", "انتهى اشتراكك في KOVI. جدّده ثم سجّل الدخول من جديد.")
        s.refresh = server.randomToken()
        s.seen = Instant.now()
        return tokens(s)
    }

    private fun logout(c: Call, r: LogoutRequest): MessageResponse {
        val s = sessions.values.firstOrNull { it.refresh == r.refreshToken && it.account === c.account } ?: c.session
        sessions.remove(s.id)
        return MessageResponse("تم تسجيل الخروج")
    }

    private fun pairStart(r: PairStartRequest): PairStartResponse {
        pairings.values.removeIf { it.until < server.nowSeconds() }
        val code = generateSequence { (1..6).map { PAIR_CHARS[random.nextInt(PAIR_CHARS.length)] }.joinToString("") }
            .first { it !in pairings }
        pairings[code] = Pairing(r.deviceId, r.deviceName, server.nowSeconds() + PAIR_TTL)
        return PairStartResponse(code, "kovi://pair?code=$code", PAIR_TTL.toInt())
    }

    /** Signs the screen that asked for [PairApproveRequest.code] in to the approving account. */
    private fun pairApprove(c: Call, r: PairApproveRequest): PairApproveResponse {
        val p = pairings.remove(r.code.trim().uppercase())?.takeIf { it.until >= server.nowSeconds() }
            ?: fail(404, "INVALID_PAIR_CODE", "الرمز غير صحيح أو انتهت صلاحيته")
        open(c.account, p.deviceId, p.deviceName)
        notify(c.account, "تسجيل دخول جديد", "تم تسجيل الدخول على ${p.deviceName}", "security")
        return PairApproveResponse(true, p.deviceName)
    }

    private fun notify(a: Account, title: String, body: String, kind: String) {
        a.notifications += NotificationItemDto(++seq, title, body, kind, isRead = false, createdAt = Instant.now().toString())
    }

    private fun me(s: Session): MeResponse {
        val a = s.account
        val weekAgo = Instant.now().minus(Duration.ofDays(7))
        val stats = StatsDto(
            hoursWatched = a.history.values.sumOf { it.progress } / 3600,
            seriesCount = a.history.keys.mapNotNull { catalog.episode(it)?.first?.id }.toSet().size,
            watchlistCount = a.watchlist.size,
            historyWeek = a.history.values.count { it.at.isAfter(weekAgo) },
            unreadNotifications = a.notifications.count { !it.isRead },
        )
        val devices = sessions.values.filter { it.account === a }.map { DeviceSessionDto(it.id, it.deviceName, it === s, stamp(it.seen)) }
        return MeResponse(a.id, a.name, a.email, a.tier, a.expiresAt, stats, devices)
    }

    // ── Lists and history ─────────────────────────────────────────────────

    private fun watchlist(a: Account) = WatchlistResponse(a.watchlist.reversed().mapNotNull(catalog::title).map {
        WatchlistItemDto(it.id, it.ar, it.en, year = it.year, sub = listOf(if (it.movie) "فيلم" else "مسلسل", catalog.genresAr(it).first()).joinToString(" · "))
    })

    private fun label(t: Title, season: Int, number: Int) = if (t.movie) "فيلم" else "م$season · ح$number"
    private fun fraction(w: Watch) = if (w.completed) 1f else if (w.duration > 0) (w.progress.toFloat() / w.duration).coerceIn(0f, 1f) else 0f

    private fun updateHistory(a: Account, r: HistoryUpdateRequest): MessageResponse {
        catalog.episode(r.episodeId) ?: fail(404, "NOT_FOUND", "الحلقة غير موجودة")
        a.history[r.episodeId] = Watch(r.progressSeconds.coerceAtLeast(0), r.durationSeconds ?: catalog.clip, r.completed, Instant.now())
        return MessageResponse("تم حفظ التقدّم")
    }

    /** Newest first, grouped by day ("اليوم", "أمس", then the date). */
    private fun history(a: Account): HistoryResponse {
        val today = LocalDate.now(zone)
        val groups = a.history.entries.sortedByDescending { it.value.at }.groupBy { it.value.at.atZone(zone).toLocalDate() }
        return HistoryResponse(groups.map { (day, list) ->
            val name = when (day) { today -> "اليوم"; today.minusDays(1) -> "أمس"; else -> day.toString() }
            HistoryGroupDto(name, list.mapNotNull { (id, w) ->
                val (t, season, number) = catalog.episode(id) ?: return@mapNotNull null
                HistoryItemDto(
                    id, t.id, t.ar, label(t, season, number), DateTimeFormatter.ofPattern("HH:mm").format(w.at.atZone(zone)),
                    progress = fraction(w), progressSeconds = w.progress, durationSeconds = w.duration, completed = w.completed,
                )
            })
        })
    }

    /** The unfinished episode watched last in each series, most recent series first. */
    private fun continueWatching(a: Account): List<RowItemDto> = a.history.entries
        .filter { !it.value.completed && it.value.progress > 0 }.sortedByDescending { it.value.at }
        .mapNotNull { (id, w) ->
            val (t, season, number) = catalog.episode(id) ?: return@mapNotNull null
            RowItemDto(
                t.id, t.ar, t.en, badge = label(t, season, number), episodeId = id,
                progressSeconds = w.progress, durationSeconds = w.duration, progress = fraction(w),
            )
        }.distinctBy { it.seriesId }

    // ── Content ───────────────────────────────────────────────────────────

    private fun hero(t: Title) = HeroDto(
        t.id, t.ar, t.en, t.ko, t.tagline, t.year, t.seasons.size, t.rating, genres = catalog.genresAr(t),
        genresEn = t.genres.map { g -> g.replaceFirstChar { it.uppercase() } }, description = t.about, cast = t.cast,
        episodesCount = t.seasons.sum(),
    )

    private fun home(a: Account): HomeResponse {
        val heroes = catalog.heroes.mapNotNull(catalog::title).map(::hero)
        val rows = buildList {
            continueWatching(a).takeIf { it.isNotEmpty() }?.let { add(RowDto(CONTINUE_ROW, CONTINUE_TITLE, "Continue Watching", CONTINUE_TYPE, it.take(HOME_ROW_SIZE))) }
            catalog.rows.forEach { r ->
                val items = catalog.rowTitles(r).take(HOME_ROW_SIZE).mapIndexed { i, t -> catalog.rowItem(t, (i + 1).takeIf { r.type == "top10" }) }
                add(RowDto(r.id, r.title, r.en, r.type, items))
            }
        }
        return HomeResponse(heroes.firstOrNull(), heroes, catalog.filters.filter { it.key != "all" }.map { it.label }, catalog.filters, rows)
    }

    private fun row(c: Call): RowPageResponse {
        val id = c.int("row_id")
        val offset = (c.query["offset"]?.toIntOrNull() ?: 0).coerceAtLeast(0)
        val limit = (c.query["limit"]?.toIntOrNull() ?: 30).coerceIn(1, 100)
        if (id == CONTINUE_ROW) {
            val items = continueWatching(c.account)
            return RowPageResponse(CONTINUE_TITLE, CONTINUE_TYPE, items.size, items.drop(offset).take(limit).mapNotNull { catalog.title(it.seriesId)?.let(catalog::pageItem) })
        }
        val r = catalog.rows.firstOrNull { it.id == id } ?: fail(404, "NOT_FOUND", "القسم غير موجود")
        val all = catalog.rowTitles(r)
        return RowPageResponse(r.title, r.type, all.size, all.drop(offset).take(limit).map(catalog::pageItem))
    }

    private fun category(key: String): CategoryResponse {
        val titles = catalog.category(key) ?: fail(404, "NOT_FOUND", "تصنيف غير معروف")
        return CategoryResponse(key, titles.size, titles.map { catalog.rowItem(it) })
    }

    private fun series(a: Account, t: Title) = SeriesDetailResponse(
        t.id, t.ar, t.en, t.ko, t.tagline, t.year, t.seasons.size, t.rating, genres = catalog.genresAr(t),
        genresEn = t.genres.map { g -> g.replaceFirstChar { it.uppercase() } }, description = t.about, cast = t.cast,
        episodesCount = t.seasons.sum(), quality = "${HEIGHTS.max()}p", isMovie = t.movie,
        seasonsList = t.seasons.mapIndexed { i, count ->
            SeasonDto(catalog.seasonId(t, i + 1), i + 1, if (t.movie) "الفيلم" else "الموسم ${i + 1}", count)
        },
        isLiked = t.id in a.likes, isInWatchlist = t.id in a.watchlist,
    )

    private fun episodeItem(a: Account, id: Int): EpisodeListItemDto {
        val (t, _, number) = catalog.episode(id)!!
        val w = a.history[id]
        return EpisodeListItemDto(
            id, number, if (t.movie) t.ar else "الحلقة $number", if (t.movie) t.en else "Episode $number",
            progressSeconds = w?.progress ?: 0, durationSeconds = catalog.clip, watched = w?.completed == true,
        )
    }

    private fun episodes(a: Account, seasonId: Int): EpisodesResponse {
        val t = catalog.title(seasonId / 100)?.takeIf { seasonId % 100 in 1..it.seasons.size } ?: fail(404, "NOT_FOUND", "الموسم غير موجود")
        return EpisodesResponse(catalog.episodeIds(t, seasonId % 100).map { episodeItem(a, it) })
    }

    /** Streams and subtitle file as signed links on this server; next is the following episode across seasons. */
    private fun episode(a: Account, id: Int): EpisodeDetailResponse {
        val (t, season, number) = catalog.episode(id) ?: fail(404, "NOT_FOUND", "الحلقة غير موجودة")
        val all = catalog.allEpisodeIds(t)
        val item = episodeItem(a, id)
        return EpisodeDetailResponse(
            id, t.id, catalog.seasonId(t, season), number, item.titleAr, t.ar, catalog.clip,
            qualities = HEIGHTS.map { StreamQualityDto("${it}p", it, server.mediaUrl("clip_$it.mp4")) },
            subtitleUrl = server.mediaUrl("ar.srt"), scenes = catalog.scenes[id].orEmpty(),
            nextEpisode = all.getOrNull(all.indexOf(id) + 1)?.let { episodeItem(a, it) },
        )
    }

    private fun reviews(t: Title): ReviewsResponse {
        val list = reviews[t.id].orEmpty().sortedByDescending { it.at }
        val counts = (1..5).map { star -> list.count { it.rating == star } }
        val avg = if (list.isEmpty()) 0.0 else (list.map { it.rating }.average() * 10).roundToInt() / 10.0
        return ReviewsResponse(
            list.map { r ->
                val minutes = Duration.between(r.at, Instant.now()).toMinutes()
                val ago = when {
                    minutes < 1 -> "الآن"
                    minutes < 60 -> "منذ $minutes د"
                    minutes < 1440 -> "منذ ${minutes / 60} س"
                    else -> "منذ ${minutes / 1440} يوم"
                }
                ReviewDto(
                    r.id, r.rating, r.text, timeHuman = ago, createdAt = r.at.toString(), userName = r.account.name,
                    avatarLetter = r.account.name.take(1).uppercase(), isEnglish = r.text.none { it in '\u0600'..'\u06FF' },
                )
            },
            ReviewAggregate(avg, list.size, ReviewDistribution(counts[0], counts[1], counts[2], counts[3], counts[4])),
        )
    }

    /** One review per account and title: a new one replaces the account's earlier one. */
    private fun writeReview(a: Account, r: WriteReviewRequest): MessageResponse {
        val t = title(r.seriesId)
        if (r.rating !in 1..5) fail(422, "INVALID_RATING", "اختر تقييماً من 1 إلى 5")
        if (r.text.isBlank()) fail(422, "EMPTY_REVIEW", "اكتب رأيك أولاً")
        val list = reviews.getOrPut(t.id) { mutableListOf() }
        list.removeIf { it.account === a }
        list += Review(++seq, a, r.rating, r.text.trim(), Instant.now())
        return MessageResponse("تم نشر تقييمك")
    }

    private companion object {
        const val CODE_TTL = 600L
        const val PAIR_TTL = 300L
        const val PAIR_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        const val CONTINUE_ROW = 900
        const val CONTINUE_TITLE = "تابع المشاهدة"
        const val CONTINUE_TYPE = "continue_watching"
        const val HOME_ROW_SIZE = 12
        val HEIGHTS = listOf(360, 180)
    }
}
