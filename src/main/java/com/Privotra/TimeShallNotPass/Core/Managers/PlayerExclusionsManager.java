/*
 * Keeps an in-memory list of exclusion entries, built from the config's string list when the class
 * is first used, and writes the EXCLUDED entries back to config when that list or a stored name
 * changes. Each entry carries a status, and the two deferred statuses hold a change until the
 * player's next log-in (isPlayerExcluded with performExclusionsUpdate true) or until
 * updateExclusionStatusForAllPlayers applies every pending change at once.
 * performExclusionOperation moves entries between statuses and returns a result with a message.
 * Every lookup goes through findExcludedPlayer, which matches on unique id and records a changed
 * name as a side effect.
 */
package com.Privotra.TimeShallNotPass.Core.Managers;

import com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration;

import java.util.ArrayList;
import java.util.stream.Collectors;

import net.minecraft.util.Tuple;

public final class PlayerExclusionsManager {

    // Excluded players, loaded from the config
    private static final ArrayList<ExcludedPlayer> excludedPlayers =
            TimeShallNotPassConfiguration.excludedPlayers.get().stream().map(ExcludedPlayer::new)
                    .collect(Collectors.toCollection(ArrayList::new));

    /**
     * Within this class an entry never stays in the list as NOT_EXCLUDED, because
     * updateExcludedPlayer removes an entry as soon as it is given that status.
     */
    public enum ExclusionStatus {
        EXCLUDED, DEFERRED_REMOVAL, DEFERRED_ADDITION, NOT_EXCLUDED
    }

    public enum ExclusionOperation {
        ADD, REMOVE, DEFER_ADDITION, DEFER_REMOVAL
    }

    public enum ExclusionResult {
        SUCCESS, FAILURE
    }

    /**
     * Returns SUCCESS when an entry was added, removed or changed status, and FAILURE with the
     * reason otherwise; every message uses the passed playerName, not the stored one.
     */
    public static Tuple<ExclusionResult, String> performExclusionOperation(ExclusionOperation exclusionOperation, String uniqueId, String playerName) {
        // The lookup matches on unique id and updates a stored username that has changed, so an existing entry
        //  is kept across username changes.
        ExcludedPlayer excludedPlayer = findExcludedPlayer(uniqueId, playerName);

        if (exclusionOperation == ExclusionOperation.ADD) {
            if (excludedPlayer == null) {
                addExcludedPlayer(new ExcludedPlayer(playerName, uniqueId, ExclusionStatus.EXCLUDED));
            }
            else if (excludedPlayer.exclusionStatus == ExclusionStatus.EXCLUDED) {
                return new Tuple<>(ExclusionResult.FAILURE, String.format("%s is already excluded.", playerName));
            }
            else {
                // ADD on a deferred entry promotes it straight to EXCLUDED, so a pending removal
                // is cancelled and a pending addition takes effect at once.
                updateExcludedPlayer(excludedPlayer, ExclusionStatus.EXCLUDED);
            }

            return new Tuple<>(ExclusionResult.SUCCESS, String.format("%s is now excluded.", playerName));
        }
        else if (exclusionOperation == ExclusionOperation.REMOVE) {
            if (excludedPlayer != null) {
                // REMOVE deletes the entry whatever its status, so it also cancels a pending
                // addition.
                removeExcludedPlayer(excludedPlayer);
                return new Tuple<>(ExclusionResult.SUCCESS, String.format("%s is no longer excluded.", playerName));
            }

            return new Tuple<>(ExclusionResult.FAILURE, String.format("%s is not currently excluded.", playerName));
        }
        else if (exclusionOperation == ExclusionOperation.DEFER_ADDITION) {
            if (excludedPlayer == null) {
                // The new entry is DEFERRED_ADDITION, so the config rewrite inside
                // addExcludedPlayer leaves it out until it is promoted.
                addExcludedPlayer(new ExcludedPlayer(playerName, uniqueId, ExclusionStatus.DEFERRED_ADDITION));
                return new Tuple<>(ExclusionResult.SUCCESS, String.format("%s is now marked for exclusion on their next log-in. ", playerName));
            }
            else if (excludedPlayer.exclusionStatus == ExclusionStatus.DEFERRED_REMOVAL) {
                return new Tuple<>(ExclusionResult.FAILURE, String.format("%s is already excluded and marked for removal.", playerName));
            }
            else if (excludedPlayer.exclusionStatus == ExclusionStatus.DEFERRED_ADDITION) {
                return new Tuple<>(ExclusionResult.FAILURE, String.format("%s is already marked for exclusion on their next log-in.", playerName));
            }
            else if (excludedPlayer.exclusionStatus == ExclusionStatus.EXCLUDED) {
                return new Tuple<>(ExclusionResult.FAILURE, String.format("%s is already excluded.", playerName));
            }
        }
        else if (exclusionOperation == ExclusionOperation.DEFER_REMOVAL) {
            if (excludedPlayer != null) {
                if (excludedPlayer.exclusionStatus == ExclusionStatus.EXCLUDED) {
                    // updateExcludedPlayer does not rewrite config for DEFERRED_REMOVAL, and the
                    // player keeps counting as excluded until the change is applied.
                    updateExcludedPlayer(excludedPlayer, ExclusionStatus.DEFERRED_REMOVAL);
                    return new Tuple<>(ExclusionResult.SUCCESS, String.format("%s is now marked for removal from exclusion on their next log-in.", playerName));
                }
                else if (excludedPlayer.exclusionStatus == ExclusionStatus.DEFERRED_ADDITION) {
                    return new Tuple<>(ExclusionResult.FAILURE, String.format("%s is not yet excluded and marked for exclusion on their next log-in.", playerName));
                }
                else {
                    return new Tuple<>(ExclusionResult.FAILURE, String.format("%s is already marked for removal from exclusion on their next log-in.", playerName));
                }
            }

            return new Tuple<>(ExclusionResult.FAILURE, String.format("%s is not currently excluded.", playerName));
        }

        // Reached when exclusionOperation is null or when no branch above returns.
        return new Tuple<>(ExclusionResult.FAILURE, "Invalid exclusion operation.");
    }

    // Checks whether the player with the given unique id is not excluded
    public static boolean isPlayerNotExcluded(String uniqueId, String playerName, boolean performExclusionsUpdate) {
        return !isPlayerExcluded(uniqueId, playerName, performExclusionsUpdate);
    }
    // Checks whether the player with the given unique id is excluded, applying a deferred status change if requested
    public static boolean isPlayerExcluded(String uniqueId, String playerName, boolean performExclusionsUpdate) {
        // Even this read can rewrite the config, through the name update in findExcludedPlayer.
        ExcludedPlayer excludedPlayer = findExcludedPlayer(uniqueId, playerName);
        if (excludedPlayer != null) {
            ExclusionStatus exclusionStatus = excludedPlayer.exclusionStatus;

            // The log-in handler passes true, so a pending change takes effect at that log-in and
            // the return value below already reflects it.
            if (performExclusionsUpdate) {
                if (exclusionStatus == ExclusionStatus.DEFERRED_ADDITION) {
                    updateExcludedPlayer(excludedPlayer, ExclusionStatus.EXCLUDED);
                }
                else if (exclusionStatus == ExclusionStatus.DEFERRED_REMOVAL) {
                    // This removes the entry from the list, but the local reference still reads
                    // NOT_EXCLUDED, so the method returns false.
                    updateExcludedPlayer(excludedPlayer, ExclusionStatus.NOT_EXCLUDED);
                }
            }

            // Entries only count while player exclusions are allowed; a player marked for deferred removal is
            //  still excluded until their next log-in.
            return TimeShallNotPassConfiguration.allowPlayerExclusions.get() && (excludedPlayer.exclusionStatus == ExclusionStatus.EXCLUDED
                    || excludedPlayer.exclusionStatus == ExclusionStatus.DEFERRED_REMOVAL);
        }

        return false;
    }

    public static String getExcludedPlayers()
    {
        // Lists only fully EXCLUDED entries, by name or else by unique id, joined with ", "; with
        // no such entries the result is an empty string.
        return excludedPlayers.stream().filter(x -> x.exclusionStatus == ExclusionStatus.EXCLUDED)
                .map(ExcludedPlayer::getDisplayValue).collect(Collectors.joining(", "));
    }

    private static void removeExcludedPlayer(ExcludedPlayer excludedPlayer)
    {
        // ExcludedPlayer does not override equals, so this removes the exact instance that was
        // passed in.
        excludedPlayers.remove(excludedPlayer);
        updateExcludedPlayersInConfig();
    }

    private static void addExcludedPlayer(ExcludedPlayer excludedPlayer)
    {
        excludedPlayers.add(excludedPlayer);
        updateExcludedPlayersInConfig();
    }

    private static void updateExcludedPlayer(ExcludedPlayer excludedPlayer, ExclusionStatus exclusionStatus)
    {
        excludedPlayer.exclusionStatus = exclusionStatus;
        // DEFERRED_ADDITION and DEFERRED_REMOVAL only change memory; NOT_EXCLUDED writes config
        // through removeExcludedPlayer after deleting the entry.
        if (exclusionStatus == ExclusionStatus.EXCLUDED) updateExcludedPlayersInConfig();
        else if (exclusionStatus == ExclusionStatus.NOT_EXCLUDED) removeExcludedPlayer(excludedPlayer);
    }

    private static void updateExcludedPlayersInConfig()
    {
        // Each written value uses the "name: id" form from getConfigurationValue, which the
        // one-string constructor parses back when the class loads.
        TimeShallNotPassConfiguration.updateExcludedPlayers(excludedPlayers.stream()
                .filter(x -> x.exclusionStatus == ExclusionStatus.EXCLUDED)
                .map(ExcludedPlayer::getConfigurationValue).collect(Collectors.toList()));
    }

    public static void updateExclusionStatusForAllPlayers() {
        // The loop walks a copy because it removes from excludedPlayers; removing while iterating
        // the list itself would throw ConcurrentModificationException.
        ArrayList<ExcludedPlayer> currentExcludedPlayers = new ArrayList<>(excludedPlayers);
        for (ExcludedPlayer excludedPlayer : currentExcludedPlayers) {
            ExclusionStatus exclusionStatus = excludedPlayer.exclusionStatus;
            if (exclusionStatus == ExclusionStatus.DEFERRED_ADDITION) {
                // Statuses are set directly here rather than through updateExcludedPlayer, so the
                // config is written only once, after the loop.
                excludedPlayer.exclusionStatus = ExclusionStatus.EXCLUDED;
            }
            else if (exclusionStatus == ExclusionStatus.DEFERRED_REMOVAL) {
                excludedPlayers.remove(excludedPlayer);
            }
        }

        updateExcludedPlayersInConfig();
    }

    // Returns the entry with the given unique id, updating its stored player name if it differs
    private static ExcludedPlayer findExcludedPlayer(String uniqueId, String playerName) {
        // Linear scan that returns the first entry with an equal unique id, or null when none
        // matches.
        for (ExcludedPlayer excludedPlayer : excludedPlayers) {
            if (excludedPlayer.uniqueId.equals(uniqueId)) {
                // An entry loaded from config as a bare id has an empty name, so the first lookup
                // fills it in; for example, entry "1234" looked up with name "Steve" is written
                // back as "Steve: 1234".
                if (excludedPlayer.playerName.equals("") || !excludedPlayer.playerName.equals(playerName)) {
                    excludedPlayer.playerName = playerName;
                    updateExcludedPlayersInConfig();
                }
                return excludedPlayer;
            }
        }
        return null;
    }

    public static class ExcludedPlayer {
        // Excluded players values store both a player name and an Unique ID
        public String playerName;
        private final String uniqueId;
        private ExclusionStatus exclusionStatus;

        /**
         * "Steve: 1234" splits on ":" into two trimmed pieces, giving name "Steve" and id "1234";
         * a string with no colon or with more than one is kept whole, trimmed, as the id with an
         * empty name.
         */
        ExcludedPlayer(String excludedPlayerTag) {
            String[] excludedPlayerTagPieces = excludedPlayerTag.split(":");
            if (excludedPlayerTagPieces.length == 2) {
                playerName = excludedPlayerTagPieces[0].trim();
                uniqueId = excludedPlayerTagPieces[1].trim();
            }
            else{
                playerName = "";
                uniqueId = excludedPlayerTag.trim();
            }
            exclusionStatus = ExclusionStatus.EXCLUDED;
        }

        ExcludedPlayer(String playerName, String uniqueId, ExclusionStatus exclusionStatus) {
            this.playerName = playerName;
            this.uniqueId = uniqueId;
            this.exclusionStatus = exclusionStatus;
        }

        /**
         * Falls back to the unique id when no name is stored.
         */
        String getDisplayValue() {
            return !playerName.equals("") ? playerName : uniqueId;
        }

        String getConfigurationValue() {
            return !playerName.equals("") ?playerName + ": " + uniqueId : uniqueId;
        }
    }
}
