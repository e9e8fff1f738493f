package cz.norlanex.mod.mixin;

import cz.norlanex.mod.core.CapeAnim;
import cz.norlanex.mod.core.NorlanexLog;
import cz.norlanex.mod.social.Sync;

import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_10538;
import net.minecraft.class_12079;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_7920;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Replaces a player's cape, elytra texture and skin with the ones assigned
    through Sync, on top of the vanilla skin textures. Capes go through the
    CapeAnim frame clock so animated capes tick. Keyed by the player's UUID. */
@Mixin(class_742.class)
public abstract class CapeMixin {
    /** cape texture name -> texture. */
    @Unique private static final Map<String, class_12079.class_12081> NORLANEX_TEXTURES = new ConcurrentHashMap<>();
    /** content hash -> downloaded + registered custom skin; a miss starts a
        one-time download. */
    @Unique private static final Map<String, class_12079.class_12081> NORLANEX_SKINS = new ConcurrentHashMap<>();
    /**
     * Hashes whose download has started. A hash is never removed, so a failed download is not
     * retried while the game runs.
     */
    @Unique private static final Set<String> NORLANEX_STARTED = ConcurrentHashMap.newKeySet();
    /** cached result per (vanilla base, cape/skin key) */
    @Unique private class_8685 norlanex$base;
    /**
     * Together with norlanex$base, the inputs norlanex$skin was built from. It is rebuilt only when
     * either changes.
     */
    @Unique private String norlanex$key;
    @Unique private class_8685 norlanex$skin;

    /**
     * Runs at RETURN so the vanilla result is available as the base.
     */
    @Inject(method = "method_52814", at = @At("RETURN"), cancellable = true)
    private void norlanex$cape(CallbackInfoReturnable<class_8685> cir) {
        UUID id = ((class_742) (Object) this).method_5667();
        // nicks don't steal cosmetics: a version 3 (offline) UUID must equal
        // the offline-name UUID
        if (norlanex$nicked(id, ((class_742) (Object) this).method_5477().getString()))
            return;
        // nothing assigned = leave vanilla (no per-frame allocation for the normal case)
        String cape = CapeAnim.texture(Sync.cape(id));
        Sync.Skin skin = Sync.skin(id);
        if (cape == null && skin == null) return;
        // custom skins download off-thread; until the texture arrives (or when
        // the download fails) keep the vanilla skin
        class_12079.class_12081 body = skin == null ? null : norlanex$skinTexture(skin);
        if (cape == null && body == null) return;
        class_8685 base = cir.getReturnValue(); // vanilla; must be unmodified
        // For cape "wings" and slim skin "abc" the key is "wings|abctrue"; with no cape the prefix
        // is "null". A pending skin contributes nothing, so the arriving texture changes the key
        // and forces a rebuild.
        String key = cape + "|" + (body == null ? "" : skin.hash() + skin.slim());
        // Reference comparison: a new vanilla skin object always triggers a rebuild.
        if (base != norlanex$base || !Objects.equals(key, norlanex$key)) {
            // One texture object per cape name, with id norlanex:capes/<name>.
            class_12079.class_12081 c = cape == null ? base.comp_1627()
                    : NORLANEX_TEXTURES.computeIfAbsent(cape, n ->
                            new class_12079.class_10726(class_2960.method_60655("norlanex", "capes/" + n)));
            // the cape also serves as the elytra texture
            class_12079.class_12081 elytra = cape == null ? base.comp_1628() : c;
            // vanilla; slim/wide only matter when a skin is swapped in
            class_7920 model = body == null ? base.comp_1629()
                    : (skin.slim() ? class_7920.field_41122 : class_7920.field_41123);
            // A new record is built instead of editing base, which must stay unmodified.
            norlanex$skin = new class_8685(body == null ? base.comp_1626() : body, c, elytra, model, base.comp_1630());
            norlanex$base = base;
            norlanex$key = key;
        }
        cir.setReturnValue(norlanex$skin);
    }

    /** true when an offline UUID doesn't match the player's name. */
    @Unique private static boolean norlanex$nicked(UUID id, String name) {
        // Version 3 UUIDs are name-based. Such an id counts as nicked unless it equals the UUID of
        // "OfflinePlayer:" plus the current name. Any other version is never treated as nicked.
        if (id.version() != 3) return false; // online-mode UUIDs are version 4
        UUID offline = UUID.nameUUIDFromBytes(
                ("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return !offline.equals(id);
    }

    /** Downloads (or reuses the cache of) a custom skin and registers it as a
        texture; null until ready. Keyed by content hash, started once. */
    @Unique private static class_12079.class_12081 norlanex$skinTexture(Sync.Skin skin) {
        class_12079.class_12081 texture = NORLANEX_SKINS.get(skin.hash());
        // Returns the texture when cached. When it is not cached and add() fails, a download is
        // pending or has failed, and the result is null.
        if (texture != null || !NORLANEX_STARTED.add(skin.hash())) return texture;
        class_310 mc = class_310.method_1551();
        // use the given local file if there is one, otherwise a cache file by hash
        Path cache = skin.file() != null ? Path.of(skin.file())
                : mc.field_1697.toPath().resolve("norlanex-skins").resolve(skin.hash() + ".png");
        // The completion may run on another thread, hence the concurrent maps. On success later
        // calls find the texture; on failure it is logged, with "?" when no exception is given.
        new class_10538(Proxy.NO_PROXY, mc.method_1531(), mc)
                .method_65861(class_2960.method_60655("norlanex", "skins/" + skin.hash()),
                        cache, skin.url(), true)
                .whenComplete((tex, err) -> { if (tex != null) NORLANEX_SKINS.put(skin.hash(), tex);
                        else NorlanexLog.warn("Norlanex skin " + skin.hash() + ": " + (err == null ? "?" : err.getMessage())); });
        // The first call always returns null; the caller keeps the vanilla skin until a later call
        // finds the texture.
        return null;
    }
}
