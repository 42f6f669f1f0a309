package com.Privotra.TimeShallNotPass.Config.Managers;

import com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the saved exclusion list plus two pending lists: ids queued to be added (not yet in the
 * list) and ids queued to be removed (currently in the list).
 */
public class PlayerExclusionsManager {
	private List<String> excludedPlayersToAdd;
	private List<String> excludedPlayersToRemove;
	private ArrayList<String> excludedPlayerIDs;
	
	public PlayerExclusionsManager(ArrayList<String> excludedPlayers, boolean allowPlayerExclusions) {
		// Kept by reference, so every change here also changes the caller's list.
		excludedPlayerIDs = excludedPlayers;
		excludedPlayersToAdd = new ArrayList<String>();
		excludedPlayersToRemove = new ArrayList<String>();
	}
	
	/**
	 * If the given player is not in the excluded players list, it gets added.
	 * If the player is already in the list, then no operation is taken for this function.
	 * 
	 * @param uniqueId
	 * @param forModification
	 * @return True if changes were applied/scheduled for application or a pending removal was canceled out. False otherwise.
	 */
	public boolean TryAddExcludedPlayer(String uniqueId, boolean forModification) {
		// Player is not in the exclusions list (currently).
		if (!IsPlayerInExclusionsList(uniqueId)) {
			// Set exclusion for modification.
			if (forModification) {
				// Keeps each pending id queued at most once; a repeat request returns false.
				if (excludedPlayersToAdd.contains(uniqueId))
					return false;
				
				excludedPlayersToAdd.add(uniqueId);
			}
			// Apply exclusion.
			else {
				excludedPlayerIDs.add(uniqueId);
				// Every applied change is written through updateExcludedPlayers straight away.
				TimeShallNotPassConfiguration.updateExcludedPlayers(excludedPlayerIDs);
			}
			
			return true;
		}
		
		// Take care of canceling/reversing out the modification (so it's not applied).
		if (excludedPlayersToRemove.contains(uniqueId)) {
			excludedPlayersToRemove.remove(uniqueId);
			return true;
		}
		
		return false;
	}
	
	/**
	 * If the given player is in the excluded players list, it gets removed.
	 * If the player is already not in the list, then no operation is taken for this function.
	 * 
	 * @param uniqueId
	 * @param forModification
	 * @return True if changes were applied/scheduled for application or a pending addition was canceled out. False otherwise.
	 */
	public boolean TryRemoveExcludedPlayer(String uniqueId, boolean forModification) {
		// Player is in the exclusions list (currently).
		if (IsPlayerInExclusionsList(uniqueId)) {
			// Set removal for modification.
			if (forModification) {
				if (excludedPlayersToRemove.contains(uniqueId))
					return false;
				
				excludedPlayersToRemove.add(uniqueId);
			}
			// Apply removal.
			else {
				excludedPlayerIDs.remove(uniqueId);
				TimeShallNotPassConfiguration.updateExcludedPlayers(excludedPlayerIDs);
			}
			
			return true;
		}
		
		// Take care of canceling/reversing out the modification (so it's not applied).
		if (excludedPlayersToAdd.contains(uniqueId)) {
			excludedPlayersToAdd.remove(uniqueId);
			return true;
		}
		
		return false;
	}
	
	public void RemoveExcludedPlayer(String uniqueId) {
		excludedPlayerIDs.remove(uniqueId);
		TimeShallNotPassConfiguration.updateExcludedPlayers(excludedPlayerIDs);
	}
	
	public void AddExcludedPlayer(String uniqueId) {
		// Adds without a membership check, so an id can appear more than once;
		// RemoveExcludedPlayer then drops only the first copy.
		excludedPlayerIDs.add(uniqueId);
		TimeShallNotPassConfiguration.updateExcludedPlayers(excludedPlayerIDs);
	}
	
	public boolean IsPlayerNotExcluded(String uniqueId) {
		return !IsPlayerExcluded(uniqueId);
	}
	
	public boolean IsPlayerExcluded(String uniqueId) {
		// List membership counts only while allowPlayerExclusions is on; the Try methods use
		// IsPlayerInExclusionsList and so ignore that flag.
		return TimeShallNotPassConfiguration.allowPlayerExclusions.get() && excludedPlayerIDs.contains(uniqueId);
	}
	
	private boolean IsPlayerInExclusionsList(String uniqueId) {
		return excludedPlayerIDs.contains(uniqueId);
	}
	
	public void UpdateExclusions(String uid) {
		// A pending add is checked before a pending removal; with nothing pending for this id,
		// nothing happens.
		if (excludedPlayersToAdd.contains(uid)) {
			excludedPlayersToAdd.remove(uid);
			
			excludedPlayerIDs.add(uid);
			
			TimeShallNotPassConfiguration.updateExcludedPlayers(excludedPlayerIDs);
		}
		else if (excludedPlayersToRemove.contains(uid)) {
			excludedPlayersToRemove.remove(uid);
			
			excludedPlayerIDs.remove(uid);
			
			TimeShallNotPassConfiguration.updateExcludedPlayers(excludedPlayerIDs);
		}
	}
	
	public String GetExcludedPlayerIds() {
		// Comma-separated, e.g. ids a and b give "a, b".
		return String.join(", ", excludedPlayerIDs);
	}
}
