/*
 * Flags a player whose horizontal movement on a position packet exceeds a predicted allowance.
 * handle returns early unless the packet is a position update and shouldSkip is false. It then
 * starts from the base speed and adds fixed bonuses for recent conditions such as falling,
 * vehicles, velocity, water, damage, pistons and ice, recording a label in the reason set for each
 * bonus. The actual XZ delta minus that prediction is compared with Config.maxXzOffset. Outside an
 * ender pearl or listed exemption, a flag grows the buffer and fails past maxBuffer; every other
 * packet shrinks the buffer.
 */
package me.frep.vulcan.spigot.check.impl.player.invalid;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MovementUtil;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Invalid", type = 'J', complexType = "Invalid X/Z movement", description = "Impossible X/Z change.")
public class InvalidJ extends AbstractCheck {
   /**
    * Written only through setState, which the static initializer calls once with 77.
    */
   private static int state;
   /**
    * Label table indexed directly by handle for reason entries and the failure message; it has 24
    * slots.
    */
   private static final String[] strings;

   static {
      // decodes the string table, read in two parts with different keys
      String[] decoded = new String[24];
      // Prefilling keeps every slot non-null, so indexing in handle never yields null for a slot
      // the loop does not reach.
      Arrays.fill(decoded, "");
      int count = 0;
      String encoded = "";
      int length = "".length();
      setState(77);
      // The first chunk has a fixed length and key; each later chunk length is read from the
      // character that follows the previous chunk.
      int chunkLength = 8;
      int position = -1;
      int key = 97;
      boolean secondPart = false;
      while (length > 0) {
         // Pre-incrementing steps past the length character that precedes each later chunk, and
         // starts the first chunk at index 0.
         position++;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles with period 7 over the character index and is combined with the
            // current part's key before the XOR.
            switch (index % 7) {
               case 0:
                  mask = 63;
                  break;
               case 1:
                  mask = 39;
                  break;
               case 2:
                  mask = 89;
                  break;
               case 3:
                  mask = 55;
                  break;
               case 4:
                  mask = 63;
                  break;
               case 5:
                  mask = 29;
                  break;
               default:
                  mask = 50;
                  break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         // More data means the next chunk length is read here. Once the first source ends, the
         // loop switches to the second with its own chunk length and key, and it stops after that
         // one ends.
         if ((position += chunkLength) < length) {
            chunkLength = encoded.charAt(position);
         } else if (secondPart) {
            break;
         } else {
            encoded = "";
            length = "".length();
            chunkLength = 14;
            position = -1;
            key = 2;
            secondPart = true;
         }
      }
      strings = decoded;
   }

   public InvalidJ(PlayerData data) {
      super(data);
   }

   @Override
   public void handle(Object[] args) {
      Packet packet = (Packet)args[0];
      // The timestamp is never used directly; each callee receives it XORed with its own constant.
      long currentTime = (Long)args[1];
      if (!packet.isPosition(new Object[]{currentTime ^ 0x7c1366e522c1L}) || this.shouldSkip(new Object[0])) {
         return;
      }

      double offset = this.playerData.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
      double offsetY = this.playerData.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
      int airTicks = this.playerData.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);
      // These booleans turn tick counters into recency windows, e.g. a fall within the last 40
      // ticks.
      boolean hasFallDistance = this.playerData.getPositionProcessor(new Object[0]).getSinceFallTicks(new Object[0]) < 40;
      boolean hasAboveAir = this.playerData.getPositionProcessor(new Object[0]).getSinceAboveAirTicks(new Object[0]) < 30;
      boolean survivalFly = this.playerData.getPositionProcessor(new Object[0]).getSinceFlyTicks(new Object[0]) < 30;
      boolean recentVelocity = this.playerData.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]) < 45;
      boolean onIce = this.playerData.getPositionProcessor(new Object[0]).getSinceIceTicks(new Object[0]) < 30;
      double prediction = MovementUtil.getBaseSpeed(new Object[]{this.playerData, currentTime ^ 0x2f4df6a65616L});
      // A HashSet drops duplicate labels and does not keep insertion order, so the order of labels
      // in the failure text may vary.
      Set<String> reason = new HashSet<>();
      if (hasAboveAir) {
         prediction += 0.1;
         reason.add(strings[0]);
      }

      boolean cancelled = this.isExempt(new Object[]{currentTime ^ 0x1e71ba88795dL, new ExemptType[]{ExemptType.CANCELLED_PLACE}});
      if (cancelled) {
         prediction += 0.1;
         reason.add(strings[12]);
      }

      if (this.playerData.getPositionProcessor(new Object[0]).getSinceVehicleTicks(new Object[0]) < 15) {
         prediction += 0.6;
         reason.add(strings[7]);
      }

      // Needs airTicks to be exactly 2 and an exact floating-point match on the vertical delta;
      // any other value skips this bonus.
      if (airTicks == 2 && this.playerData.getPositionProcessor(new Object[0]).getSinceAboveAirTicks(new Object[0]) < 50 && offsetY == -0.07840000152587834) {
         prediction += 0.165;
         reason.add(strings[2]);
      }

      if (hasFallDistance) {
         prediction += 0.25;
         reason.add(strings[5]);
      }

      // Stacks with the two separate bonuses above, so both conditions together add 0.1 + 0.25 +
      // 0.3 = 0.65.
      if (hasAboveAir && hasFallDistance) {
         prediction += 0.3;
         reason.add(strings[22]);
      }

      boolean stairs = this.isExempt(new Object[]{currentTime ^ 0x1e71ba88795dL, new ExemptType[]{ExemptType.STAIRS}});
      if (stairs) {
         prediction += 0.05;
         reason.add(strings[4]);
      }

      if (survivalFly) {
         prediction += 0.1;
         reason.add(strings[11]);
      }

      // The ice bonus applies only on servers at 1.9 or later.
      if (ServerUtil.isAtLeast1_9(new Object[0]) && onIce) {
         prediction += 0.3;
         reason.add(strings[21]);
      }

      if (recentVelocity) {
         reason.add(strings[17]);
         // Scales with the recorded knockback, e.g. a velocityXZ of 0.4 adds 0.55.
         prediction += this.playerData.getVelocityProcessor(new Object[0]).getVelocityXZ(new Object[0]) + 0.15;
      }

      if (ServerUtil.isAtLeast1_13(new Object[0]) && this.playerData.getPositionProcessor(new Object[0]).getSinceWaterTicks(new Object[0]) < 20) {
         prediction += 0.125;
         reason.add(strings[9]);
      }

      if (this.getTicks(new Object[0]) - this.playerData.getActionProcessor(new Object[0]).getLastDamageTick(new Object[0]) < 40) {
         prediction += 0.2;
         reason.add(strings[3]);
      }

      boolean farmland = this.isExempt(new Object[]{currentTime ^ 0x1e71ba88795dL, new ExemptType[]{ExemptType.FARMLAND}});
      if (farmland) {
         prediction += 0.025;
         reason.add(strings[8]);
      }

      if (this.playerData.getActionProcessor(new Object[0]).hasSpeed(new Object[0])) {
         // Only records the amplifier in the reason text; this branch adds nothing to the
         // prediction.
         reason.add(strings[13] + this.playerData.getActionProcessor(new Object[0]).getSpeedAmplifier(new Object[0]));
      }

      // Climbing compensation needs a 1.15+ server and compensation enabled in the config.
      if (ServerUtil.isAtLeast1_15(new Object[0]) && Config.compensationEnabled && this.playerData.getPositionProcessor(new Object[0]).getSinceClimbTicks(new Object[0]) < 20) {
         reason.add(strings[14]);
         prediction += 0.1;
      }

      boolean piston = this.isExempt(new Object[]{currentTime ^ 0x1e71ba88795dL, new ExemptType[]{ExemptType.PISTON}});
      if (piston) {
         reason.add(strings[15]);
         prediction += 0.325;
      }

      boolean bukkitVelocity = this.isExempt(new Object[]{currentTime ^ 0x1e71ba88795dL, new ExemptType[]{ExemptType.BUKKIT_VELOCITY}});
      if (bukkitVelocity) {
         // Plugin-applied velocity is allowed at twice its horizontal size.
         prediction += this.playerData.getVelocityProcessor(new Object[0]).getVelocityXZ(new Object[0]) * 2.0;
         reason.add(strings[18]);
      }

      boolean speedRanOut = this.isExempt(new Object[]{currentTime ^ 0x1e71ba88795dL, new ExemptType[]{ExemptType.SPEED_RAN_OUT}});
      if (speedRanOut) {
         reason.add(strings[10]);
         prediction += 1.0;
      }

      boolean snow = this.isExempt(new Object[]{currentTime ^ 0x1e71ba88795dL, new ExemptType[]{ExemptType.SNOW}});
      if (snow) {
         prediction += 0.05;
         reason.add(strings[19]);
      }

      boolean boat = this.isExempt(new Object[]{currentTime ^ 0x1e71ba88795dL, new ExemptType[]{ExemptType.BOAT}});
      if (boat) {
         prediction += 0.075;
         reason.add(strings[23]);
      }

      // Kept apart from the list below, but it has the same effect: it suppresses the flag and the
      // buffer then decays.
      boolean enderPearl = this.isExempt(new Object[]{currentTime ^ 0x1e71ba88795dL, new ExemptType[]{ExemptType.ENDER_PEARL}});
      boolean exempt = this.isExempt(
         new Object[]{
            currentTime ^ 0x1e71ba88795dL,
            new ExemptType[]{
               ExemptType.JOINED,
               ExemptType.ILLEGAL_BLOCK,
               ExemptType.RIPTIDE,
               ExemptType.SHULKER,
               ExemptType.CHORUS_FRUIT,
               ExemptType.GLIDING,
               ExemptType.FLIGHT,
               ExemptType.CREATIVE,
               ExemptType.RIPTIDE,
               ExemptType.SHULKER_BOX,
               ExemptType.FISHING_ROD,
               ExemptType.DOLPHINS_GRACE,
               ExemptType.TELEPORT,
               ExemptType.WORLD_CHANGE,
               ExemptType.ELYTRA,
               ExemptType.FROZEN,
               ExemptType.DEATH,
               ExemptType.SLEEPING,
               ExemptType.SPECTATOR,
               ExemptType.ATTRIBUTE_MODIFIER,
               ExemptType.ANVIL,
               ExemptType.FULLY_STUCK,
               ExemptType.PARTIALLY_STUCK
            }
         }
      );
      // Example: offset 0.5 and prediction 0.3 give difference 0.2, which flags only if it is
      // above Config.maxXzOffset.
      double difference = offset - prediction;
      boolean flag = difference > Config.maxXzOffset;
      if (!enderPearl && flag && !exempt) {
         // One flag alone does not fail; the buffer must rise above maxBuffer, which gives some
         // tolerance for single spikes.
         if (this.increaseBuffer(new Object[]{currentTime ^ 0x6e991749cea7L}) > this.maxBuffer) {
            // The message joins the labels with the actual offset, the excess, the prediction and
            // the reason set.
            this.fail(
               new Object[]{
                  strings[6] + offset + strings[1] + difference + strings[20] + prediction + strings[16] + reason,
                  currentTime ^ 0x2e6e8ed788a2L
               }
            );
         }
      } else {
         // Reached on any packet that passes shouldSkip without flagging, including ones that are
         // exempt or pearl-suppressed.
         this.decreaseBuffer(new Object[0]);
      }
   }

   public static void setState(int value) {
      state = value;
   }

   public static int getState() {
      return state;
   }

   /**
    * Returns 112 when state is 0 and 0 otherwise, so it reads state at call time.
    */
   public static int getFallbackState() {
      return getState() == 0 ? 112 : 0;
   }
}
