// Stand-in for Create 6 (plain): a seat's behaviour on a moving contraption.
package com.simibubi.create.content.contraptions.actors.seat;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;

public class SeatMovementBehaviour implements MovementBehaviour {
}
