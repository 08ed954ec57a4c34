/*
 * Credits breeding goals for baby animals produced while WildStacker's smart breeding is on, and
 * reads WildStacker stack sizes for items and entities. Interact events record, per entity type,
 * the players who fed a breedable animal, and quit events drop those players. Spawn events pick
 * the closest recorded player in the newborn's world. One tick later, if the animal is still a
 * baby, they feed a synthetic breed event to the quest registry. The map attemptBreed is the only
 * shared state, touched by the event handlers and the delayed task.
 */
package com.calnorex.questcreator.integration.wildstacker;

import com.bgsoftware.wildstacker.WildStackerPlugin;
import com.bgsoftware.wildstacker.api.WildStackerAPI;
import com.bgsoftware.wildstacker.utils.entity.EntityUtils;
import com.calnorex.gcore.lib.concurrency.RWArrayList;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.lib.object.EventRegistry;

import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;

public class IntegrationInstanceWildStacker extends IntegrationInstanceQC {

	// internal
	private RWHashMap<EntityType, RWArrayList<Player>> attemptBreed = new RWHashMap<>(0, 1f);

	@SuppressWarnings("deprecation")
	public IntegrationInstanceWildStacker(Integration parent) {
		super(parent);

		// remember players feeding breedable animals
		registerEvent(PlayerInteractEntityEvent.class, EventPriority.LOWEST, true, event -> {
			Animals ent;
			// Only main-hand interactions count. Repeated feeds keep a single entry per player.
			if ((ent = ObjectUtils.castOrNull(event.getRightClicked(), Animals.class)) != null && EquipmentSlot.HAND.equals(event.getHand())) {
				Player player = event.getPlayer();

				// The held item must count as food for this animal according to WildStacker.
				// getItemInHand reads the main hand, which matches the HAND check above.
				if (!WildStackerPlugin.getPlugin().getNMSAdapter().isAnimalFood(ent, player.getItemInHand())) {
					return;
				}
				
				if (!EntityUtils.canBeBred(ent)) {
					return;
				}

				// only track the player if smart breeding is enabled
				if (!WildStackerPlugin.getPlugin().getSettings().smartBreeding) {
					return;
				}

				// A type's list is created on its first tracked feed. A type nobody fed has no
				// key, so spawns of it are ignored.
				RWArrayList<Player> tracked = attemptBreed.computeIfAbsent(ent.getType(), k -> new RWArrayList<>(5));
				if (!tracked.contains(player)) {
					tracked.add(player);
				}
			}
		});

		// forget players leaving the server
		registerEvent(PlayerQuitEvent.class, event -> {
			// Removes the player from every type's list so they can never be chosen as the nearest
			// breeder. Emptied lists stay in the map.
			attemptBreed.values().forEach(tracked -> tracked.remove(event.getPlayer()));
		});

		// attribute a spawned animal to the closest player that attempted to breed its type
		registerEvent(EntitySpawnEvent.class, event -> {
			Animals newBorn;
			if ((newBorn = ObjectUtils.castOrNull(event.getEntity(), Animals.class)) == null) {
				return;
			}

			// Yields null for a type nobody fed, which ends the handler below.
			RWArrayList<Player> list = attemptBreed.get(event.getEntity().getType());
			// Keeps only tracked players in the newborn's world, because Location.distance throws
			// across worlds, then takes the smallest distance. For example, players at 3 and 10
			// blocks give the one at 3. On a tie, the earlier entry in the list wins, since the
			// sort is stable.
			Player player = list == null ? null : list.streamResult(stream -> stream
					.filter(candidate -> candidate.getWorld().equals(newBorn.getWorld()))
					.map(candidate -> Pair.of(candidate, candidate.getLocation().distance(newBorn.getLocation())))
					.sorted((one, two) -> Double.compare(one.getB(), two.getB()))
					.findFirst()
					.map(pair -> pair.getA())
					.orElse(null));

			// An empty list, or one where every player is in another world, also ends here.
			if (player == null) {
				return;
			}

			// The age check and the breed event run one tick after the spawn through the async
			// scheduler. Only the entity removal is sent back through operateSync.
			QuestCreator.inst().operateAsyncLater(() -> {
				// Only a baby counts as bred. An adult spawn leaves the player tracked for a later
				// spawn.
				if (!newBorn.isAdult()) {
					list.remove(player);
					// The newborn is passed as child, mother and father, with the player as
					// breeder, no bred-with item and 0 experience.
					EntityBreedEvent subEvent = new EntityBreedEvent(newBorn, newBorn, newBorn, player, null, 0);
					EventRegistry.inst().ENTITY_BREED.onEvent(subEvent);
					if (subEvent.isCancelled()) {
						QuestCreator.inst().operateSync(() -> newBorn.remove());
					}
				}
			}, 1L);
		});
	}

	/**
	 * Returns WildStacker's stacked count for a dropped item. Any Throwable from the API call
	 * falls back to the item stack's own amount.
	 */
	public int getItemAmount(Item item) {
		try {
			return WildStackerAPI.getStackedItem(item).getStackAmount();
		} catch (Throwable ex) {
			return item.getItemStack().getAmount();
		}
	}

	/**
	 * A non-living entity fails the cast inside the try, so it counts as 1, as does any API
	 * failure.
	 */
	public int getEntityAmount(Entity entity) {
		try {
			LivingEntity livingEntity = (LivingEntity) entity;
			return WildStackerAPI.getStackedEntity(livingEntity).getStackAmount();
		} catch (Throwable ex) {
			return 1;
		}
	}

}
