// Stand-in for the app's backend (AppConfig's base URL): a small server on this machine that
// answers the paths of the app's Retrofit interfaces from the state it keeps (users, tokens,
// captchas, configs, plans, packs, accounts, orders, uploads). Point the app at it with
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
        var pushToken: String? = null
    }

    companion object {
        private const val SIGN_SECRET = "YOUR_SIGN_SECRET"
        const val REWARD_CREDITS = 5
        const val REWARD_VIEWS_PER_DAY = 5
        private val AD_POSITIONS = listOf("splash", "template_interstitial", "back_home_interstitial", "discoverflow_native",
            "discoverflow_native_first", "template_native", "template_native_first", "photos_native")
    }

    /** A user's rewarded-ad task of the day: views allowed and used, and rewards not yet claimed. */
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

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val users = ConcurrentHashMap<String, User>()
    private val usersByDevice = ConcurrentHashMap<String, User>()
    private val usersByEmail = ConcurrentHashMap<String, User>()
    private val tokens = ConcurrentHashMap<String, User>()
    private val captchas = ConcurrentHashMap<String, String>()
    private val uploadTokens = ConcurrentHashMap.newKeySet<String>()
    private val orders = ConcurrentHashMap<String, JsonObject>()
    val uploads = ConcurrentHashMap<String, ByteArray>()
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
        pack("pack_200", "limit_pack", 200, 499),
        pack("pack_1000", "limit_pack", 1000, 1999),
        pack("noads_month", "removeads", 0, 299),
    )

    /** The newest app version, and whether older ones must update before use. */
    var latestVersion = "1.0"
    var forceUpdate = false

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** The code last sent to [email], as the mail would carry it. */
    fun captchaFor(email: String): String? = captchas[email]

    /** The account signed in with [email]. */
    fun userByEmail(email: String): User? = usersByEmail[email]

    fun start(): BackendServer {
        server.createContext("/media/") { exchange ->
            // A template's cover: a solid picture in a colour of its own, as the renderer would give.
            val name = exchange.requestURI.path.removePrefix("/media/").substringBeforeLast('.')
            val image = BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB)
            image.createGraphics().apply { color = Color(name.hashCode() or 0x404040); fillRect(0, 0, 90, 120); dispose() }
            val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.createContext("/") { exchange ->
            val (status, body) = try {
                200 to (upload(exchange)?.let { gson.toJson(it) } ?: ok(route(exchange)))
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
                "ttl" to user.ttl, "planName" to plans.firstOrNull { it["id"] == user.planID }?.get("name"))
            "trade/v1/plans" -> plans
            "trade/v1/refuel_pack" -> packs.filter { it["type"] == (query["type"] ?: "limit_pack") }
            "trade/v1/order/refuelpack" -> {
                val p = packs.firstOrNull { it["id"] == body.get("packID")?.asString } ?: throw HttpError(404, "No such pack")
                val id = UUID.randomUUID().toString()
                orders[id] = JsonObject().apply { addProperty("userId", user.id); addProperty("packID", p["id"] as String) }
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
                task.unclaimed += REWARD_CREDITS
                REWARD_CREDITS
            }
            "trade/v1/account/reward/receive/credits" -> {
                val task = rewardTask(user)
                if (query["task_id"] != task.id || task.unclaimed == 0) throw HttpError(400, "Nothing to claim")
                val credits = task.unclaimed
                task.unclaimed = 0
                user.credits += credits
                credits
            }
            "upload/v1/token" -> UUID.randomUUID().toString().also { uploadTokens.add(it) }
            else -> throw HttpError(404, "Not found: $path")
        }
    }

    /** PUT upload/v1/{image|video|audio}/{name} with an upload token; answered without the envelope. */
    private fun upload(ex: HttpExchange): Any? {
        val m = Regex("/prod-api/upload/v1/(image|video|audio)/(.+)").matchEntire(ex.requestURI.path) ?: return null
        if (ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") !in uploadTokens) throw HttpError(401, "Invalid upload token")
        val uuid = UUID.randomUUID().toString()
        uploads[uuid] = ex.requestBody.readBytes()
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
            "gen_params" to mapOf("algo_type" to gen?.first, "inputs" to listOf(mapOf("key" to "mode", "valueList" to gen?.second))),
            "commerce" to mapOf("strategyid" to gen?.third),
            "tagCategory" to mapOf("name" to tag),
        )
    }

    private fun plan(id: String, name: String, grade: Int, amount: Long, billCycle: Int, credits: Int) = mapOf(
        "id" to id, "externalID" to id, "name" to name, "grade" to grade, "amount" to amount, "discount" to 1.0, "currency" to "USD",
        "priceID" to "$id-base", "billCycle" to billCycle, "credits" to credits, "sort" to grade * 10 + billCycle)

    private fun pack(id: String, type: String, credits: Int, amount: Long) = mapOf(
        "id" to id, "androidPID" to id, "type" to type, "credits" to credits, "amount" to amount, "currency" to "USD")
}
