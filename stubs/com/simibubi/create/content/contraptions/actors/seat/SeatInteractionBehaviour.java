// Stand-in for Create 6 (plain): clicking a seat on a moving contraption.
package com.simibubi.create.content.contraptions.actors.seat;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;

public class SeatInteractionBehaviour extends MovingInteractionBehaviour {
}
