// Stand-in for the app's backend (AppConfig's base URL): a small server on this machine that
// answers the paths of the app's Retrofit interfaces from the state it keeps (users, tokens,
// captchas, configs, plans, packs, accounts and their credit bills, orders and their verification,
// uploads, generation tasks and their history), with a card checkout page in place of Stripe's. A
// task stands queued for taskMillis, then is done with a plain copy of its input as the result. Point the app at it with
// AppConfig.saveCustomBaseUrl(server.url).
package backend

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class BackendServer {
    class User(val id: String, val name: String, val email: String?, val guest: Boolean, val registerTime: Long) {
        var credits = 20
        var grade = 0
        var planID: String? = null
        var ttl = 0L
        var yearVip = false
        /** Coins earned by invitations, and those spent on packs. */
        var inviteCoin = 0
        var usedCoin = 0
        var pushToken: String? = null
        /** Credit changes: id, credits, transactionType (1 purchase, 2 reward), created_time. */
        val bills = mutableListOf<Map<String, Any?>>()
        /**
         * Generations asked for, newest last: id, type, created (ms), status ("queued" or
         * "cancelled"), the input's upload name and wh_ratio (an effect's: template, images).
         */
        val tasks = mutableListOf<MutableMap<String, Any?>>()
        /** The ids of the tasks kept as favorites. */
        val favorites = mutableSetOf<String>()

        fun addCredits(amount: Int, type: Int) {
            credits += amount
            bills.add(0, mapOf("id" to UUID.randomUUID().toString(), "credits" to amount, "transactionType" to type,
                "created_time" to java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(java.util.Date())))
        }
    }

    /** An answer sent as it is, without the code/message/result envelope. */
    private class Raw(val body: Any)

    companion object {
        private const val SIGN_SECRET = "YOUR_SIGN_SECRET"
        const val REWARD_CREDITS = 5
        const val REWARD_VIEWS_PER_DAY = 5
        private val AD_POSITIONS = listOf("splash", "template_interstitial", "back_home_interstitial", "discoverflow_native",
            "discoverflow_native_first", "template_native", "template_native_first", "photos_native")
    }

    /** A user's rewarded-ad task of the day: views allowed and used, and credits given by completed views whose claim has not come yet. */
    class RewardTask(val id: String, val day: Long) {
        var used = 0
        var unclaimed = 0
    }

    private val rewardTasks = ConcurrentHashMap<String, RewardTask>()

    private fun rewardTask(user: User): RewardTask {
        val day = System.currentTimeMillis() / 86_400_000L
        return rewardTasks.compute(user.id) { _, t -> if (t != null && t.day == day) t else RewardTask(UUID.randomUUID().toString(), day) }!!
    }

    /** The app signs "sorted form|timestamp|nonce" with HMAC-SHA256 under the shared secret. */
    private fun checkSignature(ex: HttpExchange, body: JsonObject) {
        val form = body.entrySet().map { it.key to it.value.asString }.sortedBy { it.first }.joinToString("&") { "${it.first}=${it.second}" }
        val text = "$form|${ex.requestHeaders.getFirst("X-Timestamp")}|${ex.requestHeaders.getFirst("X-Nonce")}"
        val mac = javax.crypto.Mac.getInstance("HmacSHA256").apply { init(javax.crypto.spec.SecretKeySpec(SIGN_SECRET.toByteArray(), "HmacSHA256")) }
        if (mac.doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) } != ex.requestHeaders.getFirst("X-Sign")) {
            throw HttpError(403, "Bad signature")
        }
    }

    private class HttpError(val status: Int, message: String) : Exception(message)

    /** How long the renderer takes over a task before its result is ready. */
    var taskMillis = 1_000L

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val users = ConcurrentHashMap<String, User>()
    private val usersByDevice = ConcurrentHashMap<String, User>()
    private val usersByEmail = ConcurrentHashMap<String, User>()
    private val tokens = ConcurrentHashMap<String, User>()
    private val captchas = ConcurrentHashMap<String, String>()
    private val uploadTokens = ConcurrentHashMap.newKeySet<String>()
    /** Orders by id: userId, planID or packID, productId, and purchaseToken once verified. */
    val orders = ConcurrentHashMap<String, JsonObject>()
    private val usedPurchaseTokens = ConcurrentHashMap.newKeySet<String>()
    val uploads = ConcurrentHashMap<String, ByteArray>()
    /** Published videos, newest first: the author and the task. */
    private val published = java.util.concurrent.CopyOnWriteArrayList<Pair<User, Map<String, Any?>>>()
    /** Reports sent on content: what the report body held. */
    val reports = java.util.concurrent.CopyOnWriteArrayList<JsonObject>()
    val phrases = mutableListOf("slow zoom in", "golden hour light", "gentle camera pan")
    /** Each upload's name by the uuid it was answered with. */
    private val uploadNames = ConcurrentHashMap<String, String>()
    val configs = ConcurrentHashMap(mapOf(
        "dorvilio_ad_android" to """{"ad_global_enabled":true,"ad_positions_config":[""" +
            AD_POSITIONS.joinToString(",") { """{"ad_position_type":"$it","ad_enable":true,"ad_interval":"60","ad_limit":"5"}""" } + "]}",
    ))
    val templateGroups = mutableListOf(
        mapOf("tag_id" to 1, "tag_name" to "Trending", "templates" to listOf(
            mapOf("uuid" to "tpl-dance", "title" to "Dance", "media_type" to "video"),
            mapOf("uuid" to "tpl-hug", "title" to "Hug", "media_type" to "video"))),
        mapOf("tag_id" to 2, "tag_name" to "Portrait", "templates" to listOf(
            mapOf("uuid" to "tpl-anime", "title" to "Anime", "media_type" to "image"))),
    )
    /** Each template's generation: its algorithm, the modes it offers and its price strategy. */
    val templateGen = mutableMapOf(
        "tpl-dance" to Triple("dance_v2", listOf("pro", "free"), "st-launch"),
        "tpl-hug" to Triple("hug_v1", listOf("pro"), "st-default"),
        "tpl-anime" to Triple("anime_v1", listOf("free"), "st-default"),
    )
    /** The pictures a template's user gives: how many, and whether each is cropped to one of its ratios. */
    val templatePictures = mutableMapOf("tpl-hug" to (2 to emptyList<String>()), "tpl-dance" to (1 to listOf("9:16", "1:1")))
    /** Per strategy, the discount of each mode; credits per mode are the algorithm's price. */
    val strategies = mutableMapOf(
        "st-launch" to mapOf("pro" to 1.0, "free" to 0.0),
        "st-default" to mapOf("pro" to 1.0, "free" to 0.5),
    )
    val modeCredits = mapOf("pro" to 20.0, "free" to 10.0)
    val plans = mutableListOf(
        plan("plan_elite_week", "Elite", 4, 699, 2, 100),
        plan("plan_elite_year", "Elite", 4, 4999, 4, 100),
        plan("plan_basic_month", "Basic", 1, 799, 1, 200),
        plan("plan_pro_month", "Pro", 3, 1999, 1, 1000),
        plan("plan_pro_year", "Pro", 3, 9999, 3, 12000),
    )
    val packs = mutableListOf(
        pack("pack_150", "limit_pack", 150, 299, "iap.credits_150_pack"),
        pack("pack_200", "limit_pack", 200, 499, "ai_points_1"),
        pack("pack_1000", "limit_pack", 1000, 1999, "ai_points_2"),
        pack("noads_month", "removeads", 0, 299, "removeads_599"),
    )

    /** The newest app version, and whether older ones must update before use. */
    var latestVersion = "1.0"
    var forceUpdate = false

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** The code last sent to [email], as the mail would carry it. */
    fun captchaFor(email: String): String? = captchas[email]

    /** The account signed in with [email]. */
    fun userByEmail(email: String): User? = usersByEmail[email]

    /** A file's [bytes], or the part that a "Range: bytes=a-b" header asks for, as a file server sends them. */
    private fun sendFile(exchange: HttpExchange, bytes: ByteArray) {
        val range = Regex("bytes=(\\d+)-(\\d*)").find(exchange.requestHeaders.getFirst("Range").orEmpty())
        exchange.responseHeaders.add("Accept-Ranges", "bytes")
        if (range == null) {
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            return
        }
        val first = range.groupValues[1].toInt()
        val last = range.groupValues[2].toIntOrNull()?.coerceAtMost(bytes.size - 1) ?: (bytes.size - 1)
        exchange.responseHeaders.add("Content-Range", "bytes $first-$last/${bytes.size}")
        exchange.sendResponseHeaders(206, (last - first + 1).toLong())
        exchange.responseBody.use { it.write(bytes, first, last - first + 1) }
    }

    /** The account with this [id]. */
    fun userById(id: String): User? = users[id]

    /** A template's cover or a prompt's result: a solid picture in a colour of its own, as the renderer would give. */
    private fun picture(name: String): ByteArray {
        val image = BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(name.hashCode() or 0x404040); fillRect(0, 0, 90, 120); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /**
     * A result address this server gave, as an upload's name to work on again: a task's result
     * is its input's copy, a plain picture is kept as an upload of its own.
     */
    private fun servedSource(address: String): String? {
        val path = address.takeIf { it.startsWith(url) }?.removePrefix(url) ?: return null
        val name = path.substringAfterLast('/').substringBeforeLast('.')
        return when {
            path.startsWith("files/result/") -> users.values.flatMap { it.tasks }.firstOrNull { it["id"] == name }?.get("input") as String?
            path.startsWith("media/") -> path.also { uploads[it] = picture(name) }
            else -> null
        }
    }

    fun start(): BackendServer {
        server.createContext("/media/") { exchange ->
            exchange.responseHeaders.add("Content-Type", "image/png")
            sendFile(exchange, picture(exchange.requestURI.path.removePrefix("/media/").substringBeforeLast('.')))
        }
        // A task's result: the renderer's plain copy of the task's input.
        server.createContext("/files/result/") { exchange ->
            val id = exchange.requestURI.path.removePrefix("/files/result/").substringBeforeLast('.')
            val task = users.values.flatMap { it.tasks }.firstOrNull { it["id"] == id && taskStatus(it) == 1 }
            val bytes = task?.let { uploads[it["input"]] }
            if (bytes == null) exchange.sendResponseHeaders(404, -1).also { exchange.close() } else sendFile(exchange, bytes)
        }
        // The card checkout (Stripe's page): Pay charges the order and goes on to its success page.
        server.createContext("/h5pages/pay/") { exchange ->
            val order = exchange.requestURI.rawQuery.orEmpty().substringAfter("order=", "").substringBefore("&").let { orders[it] }
            val page = exchange.requestURI.path.removePrefix("/h5pages/pay/")
            // Following the Pay link is enough to mark the order paid, grant it, and redirect with
            // a 302 to its successUrl. Unlike Stripe's hosted checkout, no card details are asked
            // for or checked.
            if (page == "checkout/pay" && order != null && !order.has("paid")) {
                order.addProperty("paid", true)
                grant(users.getValue(order["userId"].asString), order)
                exchange.responseHeaders.add("Location", order["successUrl"].asString)
                exchange.sendResponseHeaders(302, -1)
                exchange.close()
                return@createContext
            }
            val html = when {
                page == "checkout" && order != null -> "<a href=\"${url}h5pages/pay/checkout/pay?order=${exchange.requestURI.rawQuery.substringAfter("order=")}\">Pay</a> " +
                    "<a href=\"${order["cancelUrl"].asString}\">Cancel</a>"
                page == "success" -> "Payment complete"
                else -> "Payment not made"
            }.toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, html.size.toLong())
            exchange.responseBody.use { it.write(html) }
        }
        server.createContext("/") { exchange ->
            val (status, body) = try {
                200 to (upload(exchange)?.let { gson.toJson(it) } ?: route(exchange).let { if (it is Raw) gson.toJson(it.body) else ok(it) })
            } catch (e: HttpError) {
                e.status to error(e.status, e.message ?: "")
            } catch (e: Exception) {
                400 to error(400, e.message ?: e.toString())
            }
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun route(ex: HttpExchange): Any? {
        val path = ex.requestURI.path.removePrefix("/prod-api/")
        val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val raw = ex.requestBody.readBytes()
        val body by lazy { if (raw.isEmpty()) JsonObject() else JsonParser.parseString(String(raw)).asJsonObject }
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val user by lazy { token?.let { tokens[it] } ?: throw HttpError(401, "Please log in") }
        return when (path) {
            "app/v1/version" -> mapOf("version" to latestVersion, "require_force_update" to forceUpdate)
            "app/v1/config/query" -> body.getAsJsonArray("ckeys").map { it.asString }
                .filter { configs.containsKey(it) }.map { mapOf("ckey" to it, "cvalue" to configs[it]) }
            "app/v1/events" -> true
            "template/v1/tag_groups" -> if ((query["pageIndex"] ?: "1") == "1") templateGroups.map { g ->
                g + ("templates" to (g["templates"] as List<*>).map { t -> (t as Map<*, *>) + ("cover_url" to "${url}media/${t["uuid"]}.png") })
            } else emptyList()
            "content/v1/feed" -> {
                val size = (query["pageSize"] ?: "20").toInt()
                val all = templateGroups.flatMap { g -> (g["templates"] as List<*>).map { contentOf(g["tag_name"] as String, it as Map<*, *>) } }
                all.drop(((query["pageIndex"] ?: "1").toInt() - 1) * size).take(size)
            }
            "user/v1/push_token" -> {
                user.pushToken = body.get("token")?.asString ?: throw HttpError(400, "token is required")
                true
            }
            "content/v1/details" -> {
                val wanted = query["uuids"].orEmpty().split(",").filter { it.isNotBlank() }
                val all = templateGroups.flatMap { g -> (g["templates"] as List<*>).map { g["tag_name"] to it as Map<*, *> } }
                val found = wanted.mapNotNull { id -> all.firstOrNull { it.second["uuid"] == id } }
                mapOf("list" to found.map { (tag, t) -> contentOf(tag as String, t) },
                    "strategies" to found.mapNotNull { templateGen[it.second["uuid"]]?.third }.distinct().map { id ->
                        mapOf("strategy_id" to id, "strategy_info" to strategies[id].orEmpty().map { (mode, discount) ->
                            mapOf("value" to mode, "discount" to discount) })
                    })
            }
            "trade/v1/sku/info" -> {
                val discount = strategies[query["strategy_id"]]?.get(query["mode"]) ?: throw HttpError(404, "No such template")
                val gen = templateGen.values.firstOrNull { it.first == query["algo_type"] } ?: throw HttpError(404, "No such template")
                if (query["mode"] !in gen.second) throw HttpError(404, "No such template")
                mapOf("credits" to modeCredits[query["mode"]], "discount" to discount)
            }
            "user/v1/login" -> {
                val device = body.get("device_id")?.asString ?: throw HttpError(400, "device_id is required")
                var created = false
                val u = usersByDevice.getOrPut(device) { created = true; newUser("Guest", null, true) }
                login(u, newUser = created)
            }
            "user/v1/captcha" -> {
                val email = body.get("email")?.asString?.takeIf { "@" in it } ?: throw HttpError(400, "Invalid email")
                captchas[email] = (100000 + Math.floorMod(UUID.randomUUID().hashCode(), 900000)).toString()
                mapOf("isSuccess" to true, "message" to "Code sent", "type" to 0)
            }
            "user/v1/login/email" -> {
                val email = body.get("email")?.asString.orEmpty()
                if (captchas[email] == null || captchas[email] != body.get("code")?.asString) throw HttpError(400, "Wrong verification code")
                captchas.remove(email)
                var created = false
                val u = usersByEmail.getOrPut(email) { created = true; newUser(email.substringBefore("@"), email, false) }
                login(u, newUser = created)
            }
            "trade/v1/account" -> mapOf("credits" to user.credits, "grade" to user.grade, "planID" to user.planID,
                "ttl" to user.ttl, "isYearVip" to user.yearVip,
                "creditsInfo" to mapOf("inviteCoin" to user.inviteCoin, "usedCoin" to user.usedCoin), "planName" to plans.firstOrNull { it["id"] == user.planID }?.get("name"))
            "trade/v1/bills" -> user.bills.filter { query["transactionType"].let { t -> t == null || t == "0" || t == it["transactionType"].toString() } }
            "trade/v1/order/subscribe" -> {
                val plan = plans.firstOrNull { it["id"] == body.get("planID")?.asString }
                    ?: return Raw(mapOf("code" to 404, "message" to "create_order_subscription_error", "data" to "No such plan"))
                val id = UUID.randomUUID().toString()
                orders[id] = JsonObject().apply {
                    addProperty("userId", user.id); addProperty("created", System.nanoTime())
                    addProperty("planID", plan["id"] as String); addProperty("productId", plan["externalID"] as String)
                }
                Raw(mapOf("code" to 0, "message" to "Success", "data" to id))
            }
            // A purchase the app found unconfirmed names the account that bought it (the store's
            // obfuscated account id) in place of the order: the user's newest unverified order of that product.
            "trade/v1/order/google/performance" -> Raw(verifyPurchase(user,
                body.get("interior_order_id")?.asString?.let { if (it == user.id) pendingOrder(user, body) else it }, body))
            "trade/v1/order/google/performance/remedy" -> Raw(verifyPurchase(user, pendingOrder(user, body), body))
            "trade/v1/order/stripe" -> {
                val pid = body.get("pid")?.asString
                val item = plans.firstOrNull { it["id"] == pid } ?: packs.firstOrNull { it["id"] == pid } ?: throw HttpError(404, "No such plan or pack")
                val id = UUID.randomUUID().toString()
                orders[id] = JsonObject().apply {
                    addProperty("userId", user.id); addProperty("created", System.nanoTime())
                    addProperty(if (item in plans) "planID" else "packID", pid); addProperty("payType", "vivastripepay")
                    addProperty("successUrl", body.get("successUrl")?.asString); addProperty("cancelUrl", body.get("cancelUrl")?.asString)
                }
                // codeUrl points at this server's own checkout page, not at a Stripe Checkout
                // session.
                mapOf("orderId" to id, "paymentAmount" to item["amount"], "codeUrl" to "${url}h5pages/pay/checkout?order=$id")
            }
            // A pack paid with invitation coins (payType CoinPay).
            "trade/v1/order/refuelpack/performance" -> {
                val order = orders[query["orderId"]]?.takeIf { it["userId"].asString == user.id && !it.has("paid") } ?: throw HttpError(404, "No such order")
                val coins = packs.first { it["id"] == order["packID"].asString }["coins"] as Int
                if (user.inviteCoin - user.usedCoin < coins) throw HttpError(400, "Not enough invitation coins")
                user.usedCoin += coins
                order.addProperty("paid", true)
                grant(user, order)
                Raw(mapOf("message" to "success"))
            }
            "trade/v1/plans" -> plans
            "trade/v1/refuel_pack" -> packs.filter { it["type"] == (query["type"] ?: "limit_pack") }
            "trade/v1/order/refuelpack" -> {
                val p = packs.firstOrNull { it["id"] == body.get("packID")?.asString } ?: throw HttpError(404, "No such pack")
                val id = UUID.randomUUID().toString()
                orders[id] = JsonObject().apply {
                    addProperty("userId", user.id); addProperty("created", System.nanoTime())
                    addProperty("packID", p["id"] as String); addProperty("productId", p["androidPID"] as String)
                }
                mapOf("orderId" to id, "productId" to p["androidPID"], "paymentAmount" to p["amount"], "payType" to body.get("payType")?.asString)
            }
            "trade/v1/account/reward/ad" -> rewardTask(user).let {
                mapOf("id" to it.id, "credits" to REWARD_CREDITS, "nums" to REWARD_VIEWS_PER_DAY, "use_nums" to it.used)
            }
            "trade/v1/account/reward/ad/completed" -> {
                checkSignature(ex, body)
                val task = rewardTask(user)
                if (body.get("task_id")?.asString != task.id) throw HttpError(404, "No such task")
                if (task.used >= REWARD_VIEWS_PER_DAY) throw HttpError(400, "No rewarded views left today")
                task.used++
                // A completed view gives its credits (the reward centre reads the completion as given);
                // a claim after it answers how many were given.
                user.addCredits(REWARD_CREDITS, 2)
                task.unclaimed += REWARD_CREDITS
                REWARD_CREDITS
            }
            "trade/v1/account/reward/invitation" -> mapOf("invitation_id" to user.id.takeLast(8).uppercase())
            "trade/v1/account/reward/receive/credits" -> {
                val task = rewardTask(user)
                if (query["task_id"] != task.id || task.unclaimed == 0) throw HttpError(400, "Nothing to claim")
                val credits = task.unclaimed
                task.unclaimed = 0
                credits
            }
            "upload/v1/token" -> UUID.randomUUID().toString().also { uploadTokens.add(it) }
            "algo/v1/check_face" -> mapOf("isSuccess" to uploads.containsKey(query["name"] ?: ""), "message" to "face check")
            "history/v1/list" -> page(user.tasks.asReversed(), query, user)
            "history/v1/favorite" -> page(user.tasks.asReversed().filter { it["id"] in user.favorites }, query, user)
            "app/v1/banner" -> listOf(
                mapOf("image_type" to "image", "image_uuid" to "${url}media/banner-text2video.png", "path" to "text2video"),
                mapOf("image_type" to "image", "image_uuid" to "${url}media/banner-effects.png", "path" to "effects",
                    "conf_json" to templateItem(templateGroups.first()["templates"].let { it as List<*> }.first() as Map<*, *>)))
            "app/v1/phrases" -> phrases.map { mapOf("phrase_en" to it) }
            "trade/v1/skus" -> packs.map { mapOf("id" to it["id"], "name" to it["androidPID"], "credits" to it["credits"]) }
            "user/v1/delete" -> {
                if (query["userId"] != user.id) throw HttpError(403, "Not this user")
                users.remove(user.id)
                tokens.values.removeIf { it === user }
                mapOf("isSuccess" to true, "message" to "Your account is deleted")
            }
            "history/v1/like", "history/v1/unlike" -> {
                val id = body.get("history_id")?.takeIf { it.isJsonPrimitive }?.asString ?: throw HttpError(400, "Which video?")
                if (path.endsWith("/like")) user.favorites.add(id) else user.favorites.remove(id)
                mapOf("isSuccess" to true, "message" to if (path.endsWith("/like")) "Liked" else "Unliked")
            }
            "history/v1/delete" -> {
                val ids = body.keySet()
                if (ids.isEmpty()) throw HttpError(400, "Nothing to delete")
                user.tasks.removeIf { it["id"] in ids }
                user.favorites.removeAll(ids)
                published.removeIf { it.second["id"] in ids }
                mapOf("isSuccess" to true, "message" to "Deleted")
            }
            "content/v1/report" -> {
                reports.add(body)
                mapOf("id" to UUID.randomUUID().toString())
            }
            "content/v1/publish" -> {
                val id = body.get("id")?.takeIf { it.isJsonPrimitive }?.asString
                val task = user.tasks.firstOrNull { it["id"] == id && taskStatus(it) == 1 } ?: throw HttpError(400, "Only a finished video of yours can be published")
                if (published.none { it.second["id"] == id }) published.add(0, user to task)
                listOf(mapOf("id" to id))
            }
            "content/v1/discover" -> page(published.map { it.second }, query, user) { task -> published.first { it.second === task }.first }
            "content/v1/wink", "content/v1/wink/public" -> {
                val templates = templateGroups.flatMap { it["templates"] as List<*> }.map { it as Map<*, *> }
                val size = (query["pageSize"] ?: "20").toInt()
                val index = (query["pageIndex"] ?: "1").toInt()
                mapOf("page_index" to index, "total_page" to (templates.size + size - 1) / size,
                    "videoData" to templates.drop((index - 1) * size).take(size).map { templateItem(it) })
            }
            "algo/v1/upscaler" -> {
                // Either shape of the request: the enhance screen's or a history retry's, nulls sent as null.
                fun JsonObject.text(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString
                fun JsonObject.obj(key: String) = get(key)?.takeIf { it.isJsonObject }?.asJsonObject
                val name = body.text("source_file_names") ?: body.text("name").orEmpty()
                val input = uploadNames[name] ?: servedSource(name) ?: name
                if (!uploads.containsKey(input)) throw HttpError(400, "Upload the video first")
                val ratio = body.obj("params")?.text("vhw_aspect_ratio") ?: body.obj("extraParams")?.text("displayRatio")
                queue(user, "video_creative_upscaler", input, ratio).let { mapOf("taskId" to it["id"]) }
            }
            "algo/v1/live_portrait/check" -> {
                // A template video's motion over the uploaded face picture.
                val image = body.get("image_name")?.asString.orEmpty()
                if (!uploads.containsKey(image)) throw HttpError(400, "Upload the picture first")
                queue(user, "live_portrait", image, body.get("outer_wh_ratio")?.asString)
                mapOf("isSuccess" to true, "message" to "queued", "type" to "live_portrait")
            }
            "algo/v1/txt2img" -> {
                val params = body.getAsJsonObject("params")
                val task = queue(user, "txt2img", body.get("prompt")?.asString.orEmpty(), params?.get("wh_ratio")?.asString)
                task["images"] = params?.get("num_images")?.asInt ?: 1
                mapOf("task_id" to task["id"])
            }
            "algo/v1/txt2video" -> {
                val prompt = body.get("prompt")?.takeIf { it.isJsonPrimitive }?.asString
                if (prompt.isNullOrBlank()) throw HttpError(400, "A prompt is required")
                queue(user, "video_diffusion", prompt, body.get("aspect_ratio")?.asString).let { mapOf("taskId" to it["id"]) }
            }
            "algo/v1/brush" -> {
                val image = body.get("image_name")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
                val mask = body.get("mask_name")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
                if (!uploads.containsKey(image) || !uploads.containsKey(mask)) throw HttpError(400, "Upload the photo and its mask first")
                queue(user, "video_diffusion_brush", image, body.getAsJsonObject("params")?.get("wh_ratio")?.asString).let { mapOf("taskId" to it["id"]) }
            }
            "algo/v1/task/cancel" -> body.getAsJsonArray("task_ids").map { it.asString }.associateWith { id ->
                val task = user.tasks.firstOrNull { it["id"] == id }
                when {
                    task == null -> "No such task"
                    taskStatus(task) != 0 -> "The task has already started"
                    else -> "success".also { task["status"] = "cancelled" }
                }
            }
            else -> when {
                // The prompt model's answer: the prompt, cleaned up, with the detail a video or picture asks for.
                path.startsWith("algo/v1/prompt/refine/") -> body.get("prompt")?.asString.orEmpty().trim().let { prompt ->
                    if (prompt.isEmpty()) throw HttpError(400, "A prompt is required")
                    val detail = if (path.endsWith("/video")) "smooth natural motion" else "fine detail"
                    mapOf("prompt" to "${prompt.replaceFirstChar { it.uppercase() }}, with $detail and soft cinematic light")
                }
                path.startsWith("algo/v1/effect/") -> effect(user, path.substringAfterLast("/"), body)
                path.startsWith("algo/v1/tasks/") -> body.getAsJsonArray("task_ids").mapNotNull { id -> user.tasks.firstOrNull { it["id"] == id.asString }?.let { resultOf(it) } }
                path.startsWith("algo/v1/task/") -> resultOf(user.tasks.firstOrNull { it["id"] == path.substringAfterLast("/") }
                    ?: throw HttpError(404, "No such task"))
                else -> throw HttpError(404, "Not found: $path")
            }
        }
    }

    /** A template's effect on the user's uploaded pictures: charged at the price of the mode in its params, then queued. */
    private fun effect(user: User, model: String, body: JsonObject): Any {
        val (uuid, gen) = templateGen.entries.firstOrNull { it.value.first == model }?.toPair() ?: throw HttpError(404, "No such template")
        val names = body.get("image_name")?.asString.orEmpty().split(",").filter { it.isNotBlank() }
        if (names.size < (templatePictures[uuid]?.first ?: 1) || names.any { !uploads.containsKey(it) }) throw HttpError(400, "Upload the template's pictures first")
        val params = body.get("params")?.asString?.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject }
        val mode = params?.getAsJsonObject("params")?.get("mode")?.asString ?: gen.second.first()
        val cost = (modeCredits.getValue(mode) * strategies.getValue(gen.third).getValue(mode)).toInt()
        if (user.credits < cost) throw HttpError(400, "Insufficient credits")
        user.credits -= cost
        queue(user, "effect", names.first(), body.get("outer_wh_ratio")?.asString).also { it["template"] = uuid; it["pictures"] = names }
        return mapOf("isSuccess" to true, "message" to "queued", "type" to "effect")
    }

    /** A new task of the type over its input (an upload's name, or a prompt), queued. */
    private fun queue(user: User, type: String, input: String, ratio: String?): MutableMap<String, Any?> {
        val task = mutableMapOf<String, Any?>("id" to UUID.randomUUID().toString(), "type" to type,
            "created" to System.currentTimeMillis(), "status" to "queued", "input" to input, "wh_ratio" to ratio)
        user.tasks.add(task)
        return task
    }

    /**
     * A task's status in the app's codes: 0 queued (until the renderer takes it), 1 done, 10000
     * cancelled.
     */
    private fun taskStatus(task: Map<String, Any?>): Int = when {
        task["status"] == "cancelled" -> 10000
        System.currentTimeMillis() - (task["created"] as Long) < taskMillis -> 0
        else -> 1
    }

    /**
     * A task as its result: its sub tasks (one, or a text-to-image's pictures), each with its
     * result's address once done: a copy of the input upload, or a plain picture for a prompt.
     */
    private fun resultOf(task: Map<String, Any?>): Map<String, Any?> {
        val status = taskStatus(task)
        val results = List(task["images"] as Int? ?: 1) { i ->
            val id = if (task.containsKey("images")) "${task["id"]}-$i" else task["id"]
            val address = if (uploads.containsKey(task["input"])) "${url}files/result/${task["id"]}.mp4" else "${url}media/$id.png"
            mapOf("sub_task_id" to id, "task_status" to status, "url" to if (status == 1) address else null)
        }
        return mapOf("task_id" to task["id"], "magic_prompt_type" to task["type"], "process_seconds" to 0,
            "queue_count" to if (status == 0) 1 else 0, "queue_seconds" to if (status == 0) (taskMillis / 1000).toInt() else 0,
            "sub_task_results" to results)
    }

    /** A page of tasks as the lists' items, liked as [viewer] likes them, each by its [author] (the viewer's own by default). */
    private fun page(tasks: List<Map<String, Any?>>, query: Map<String, String>, viewer: User, author: (Map<String, Any?>) -> User = { viewer }): Map<String, Any?> {
        val size = (query["pageSize"] ?: "20").toInt()
        val index = (query["pageIndex"] ?: "1").toInt()
        return mapOf("page_index" to index, "total_page" to (tasks.size + size - 1) / size,
            "videoData" to tasks.drop((index - 1) * size).take(size).map {
                val by = author(it)
                mapOf("id" to it["id"], "main_task_id" to it["id"], "history_id" to it["id"], "action_type" to it["type"], "status" to taskStatus(it),
                    "user_id" to by.id, "nickname" to by.name, "is_liked" to if (it["id"] in viewer.favorites) 1 else 0, "image_url" to "${url}media/${it["id"]}.png",
                    "params" to mapOf("en_prompt" to it["input"].takeIf { _ -> !uploads.containsKey(it["input"]) }, "params" to mapOf("wh_ratio" to it["wh_ratio"])),
                    "result" to resultOf(it)["sub_task_results"], "created_time" to java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                        .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date(it["created"] as Long)))
            })
    }

    /** A template as the Wink feed's item: a live portrait whose video and cover the renderer keeps. */
    private fun templateItem(template: Map<*, *>): Map<String, Any?> {
        val uuid = template["uuid"]
        return mapOf("id" to uuid, "nickname" to "Templates", "params" to mapOf("module" to "live_portrait", "prompt" to template["title"],
            "params" to mapOf("wh_ratio" to "9:16", "effect" to mapOf("wh_ratio" to listOf("9:16", "1:1")))),
            "result" to listOf(mapOf("sub_task_id" to uuid, "url" to "${url}media/$uuid.mp4", "live_portrait" to mapOf("video" to "${url}media/$uuid.mp4"))))
    }

    private fun pendingOrder(user: User, body: JsonObject): String? = orders.entries.filter {
        it.value["userId"].asString == user.id && !it.value.has("purchaseToken") && it.value["productId"]?.asString == body.get("product_id")?.asString
    }.maxByOrNull { it.value["created"].asLong }?.key

    /**
     * The store's word on a purchase: [orderId] must be the user's, for the product bought, and the
     * purchase token new; then the order grants its plan (grade, expiry, credits) or its pack.
     */
    private fun verifyPurchase(user: User, orderId: String?, body: JsonObject): Map<String, Any?> {
        fun fail(code: Int, message: String) = mapOf("code" to code, "message" to message, "data" to null)
        val order = orderId?.let { orders[it] }?.takeIf { it["userId"].asString == user.id } ?: return fail(404, "No such order")
        if (order.has("purchaseToken")) return fail(400, "Order already verified")
        if (order["productId"].asString != body.get("product_id")?.asString) return fail(400, "The purchase is not this order's product")
        val token = body.get("purchase_token")?.asString
        if (token.isNullOrEmpty() || !usedPurchaseTokens.add(token)) return fail(400, "Invalid purchase token")
        order.addProperty("purchaseToken", token)
        grant(user, order)
        return mapOf("code" to 0, "message" to "Success", "data" to null)
    }

    /** What a paid [order] gives: its plan (grade, expiry, credits) or its pack. */
    private fun grant(user: User, order: JsonObject) {
        val plan = plans.firstOrNull { it["id"] == order["planID"]?.asString }
        if (plan != null) {
            val cycle = plan["billCycle"] as Int
            user.grade = plan["grade"] as Int
            user.planID = plan["id"] as String
            user.yearVip = cycle >= 3
            user.ttl = System.currentTimeMillis() / 1000 + 86_400L * when (cycle) { 1 -> 30; 2 -> 7; else -> 365 }
            user.addCredits(plan["credits"] as Int, 1)
        } else {
            val pack = packs.first { it["id"] == order["packID"].asString }
            if (pack["type"] == "removeads" && user.planID == null) user.planID = pack["id"] as String
            user.addCredits(pack["credits"] as Int, 1)
        }
    }

    /** PUT upload/v1/{image|video|audio}/{name} with an upload token; answered without the envelope. */
    private fun upload(ex: HttpExchange): Any? {
        val m = Regex("/prod-api/upload/v1/(image|video|audio)/(.+)").matchEntire(ex.requestURI.path) ?: return null
        if (ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") !in uploadTokens) throw HttpError(401, "Invalid upload token")
        val uuid = UUID.randomUUID().toString()
        uploads[m.groupValues[2]] = ex.requestBody.readBytes()
        uploadNames[uuid] = m.groupValues[2]
        return mapOf("uuid" to uuid, "url" to "${url}files/${m.groupValues[1]}/$uuid/${m.groupValues[2]}")
    }

    private fun ok(result: Any?): String = gson.toJson(mapOf("code" to 0, "message" to "Success", "success" to true,
        "result" to result, "timestamp" to System.currentTimeMillis().toString()))

    private fun error(code: Int, message: String) = gson.toJson(mapOf("code" to code, "message" to message,
        "success" to false, "result" to null, "timestamp" to System.currentTimeMillis().toString()))

    private fun newUser(name: String, email: String?, guest: Boolean) =
        User(UUID.randomUUID().toString(), name, email, guest, System.currentTimeMillis()).also { users[it.id] = it }

    private fun login(u: User, newUser: Boolean): Map<String, Any?> {
        val token = UUID.randomUUID().toString()
        tokens[token] = u
        return mapOf("id" to u.id, "username" to u.name, "nickname" to u.name, "token" to token,
            "refresh_token" to UUID.randomUUID().toString(), "new_user" to newUser, "guest_user" to u.guest,
            "register_time" to (u.registerTime / 1000).toString())
    }

    /** A template as the content API gives it. */
    private fun contentOf(tag: String, t: Map<*, *>): Map<String, Any?> {
        val uuid = t["uuid"] as String
        val gen = templateGen[uuid]
        return mapOf(
            "metadata" to mapOf("uuid" to uuid, "media_type" to t["media_type"]),
            "display" to mapOf("config" to mapOf("title" to t["title"]), "media_set" to mapOf(
                "cover" to mapOf("cover_url" to "${url}media/$uuid.png", "main_url" to "${url}media/$uuid.mp4", "wh_ratio" to "3:4"))),
            "gen_params" to mapOf("algo_type" to gen?.first, "generate_path" to gen?.first,
                "params" to mapOf("params" to mapOf("mode" to gen?.second?.first())), "inputs" to inputsOf(uuid)),
            "commerce" to mapOf("strategyid" to gen?.third),
            "tagCategory" to mapOf("name" to tag),
        )
    }

    /** A template's inputs in the server's form: its modes, then the pictures it asks for. */
    private fun inputsOf(uuid: String): List<Map<String, Any?>> {
        val (count, ratios) = templatePictures[uuid] ?: (1 to emptyList())
        return listOf(mapOf("key" to "mode", "value_list" to templateGen[uuid]?.second)) + if (ratios.isEmpty()) {
            listOf(mapOf("key" to "images", "value_type" to "array", "value" to List(count) { mapOf("url" to "") }))
        } else {
            listOf(mapOf("key" to "crop", "value_type" to "bool", "value" to true), mapOf("key" to "wh_ratio", "value_list" to ratios))
        }
    }

    private fun plan(id: String, name: String, grade: Int, amount: Long, billCycle: Int, credits: Int) = mapOf(
        "id" to id, "externalID" to id, "name" to name, "grade" to grade, "amount" to amount, "discount" to 1.0, "currency" to "USD",
        "priceID" to "$id-base", "billCycle" to billCycle, "credits" to credits, "sort" to grade * 10 + billCycle)

    private fun pack(id: String, type: String, credits: Int, amount: Long, productId: String) = mapOf(
        "id" to id, "androidPID" to productId, "type" to type, "credits" to credits, "coins" to credits, "amount" to amount, "currency" to "USD")
}
