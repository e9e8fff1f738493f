package cz.norlanex.mod.mixin;

import cz.norlanex.mod.social.Bridge;

import java.time.Duration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Offline guest mode: when the bridge confirms a joining name is offline, the login
 * is finished with an offline-UUID profile. Any failure or negative answer leaves the
 * vanilla login untouched.
 */
@Mixin(net.minecraft.class_3248.class)
public abstract class OfflineGuestMixin {

    @Shadow private net.minecraft.server.MinecraftServer field_14162;
    @Shadow String field_45028;

    @Shadow
    abstract void method_52417(com.mojang.authlib.GameProfile profile);

    @Inject(
        method = "method_12641",
        at = @At("HEAD"),
        cancellable = true)
    private void norlanex$offlineGuest(net.minecraft.class_2915 packet, CallbackInfo ci) {
        String name = packet.comp_765();
        // Return before any network call unless both server checks pass and the bridge is
        // available.
        if (!field_14162.method_3828() || field_14162.method_3816() || !Bridge.available()) {
            return;
        }
        // Only plain names of up to 16 letters, digits and underscores are looked up.
        if (name == null || name.length() > 16 || !name.matches("[A-Za-z0-9_]+")) {
            return;
        }
        boolean offline;
        // The two-second timeout bounds how long login waits; any exception, including a missing
        // or non-boolean field, keeps the vanilla login.
        try {
            offline = Bridge.get("/world/offline-guest?name=" + name, Duration.ofSeconds(2))
                .get("offline").getAsBoolean();
        } catch (Exception e) {
            return;
        }
        if (!offline) {
            return;
        }
        // Set the name, build the offline-UUID profile and finish the login.
        this.field_45028 = name;
        this.method_52417(net.minecraft.class_4844.method_54140(name));
        // Cancelled only after the offline profile login has run, so vanilla never handles this
        // packet too.
        ci.cancel();
    }
}
