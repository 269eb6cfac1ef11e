// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** A kind of block: its properties and its states. */
public class Block extends BlockBehaviour {
    /** setBlock flag: neighbours are told about the change. */
    public static final int UPDATE_NEIGHBORS = 1;
    /** setBlock flag: clients are sent the change. */
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        defaultState = stateDefinition.any();
    }

    /** Subclasses add their properties here. */
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    /** The state a placed block gets. */
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    /** Runs after a player broke the block: it drops its loot (see dropResources). */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        dropResources(state, level, pos);
    }

    /**
     * Drops the item with the block's id: always for vanilla blocks (the stand-in has no vanilla
     * loot tables), for others only when data/NS/loot_table/blocks/PATH.json is on the class path.
     */
    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        boolean hasLoot = id != null && (id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) || (loader != null
                && loader.getResource("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json") != null));
        if (level instanceof ServerLevel && item != null && hasLoot && !state.isAir()) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(item)));
        }
    }

    /** The number of a state (see byId). */
    public static int getId(BlockState state) {
        return state == null ? 0 : StateDefinition.idOf(state);
    }

    public static BlockState stateById(int id) {
        return StateDefinition.byId(id);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
