package unnamed;

/** A billing record that can book its minute with a room's pay-per-minute engine. */
public interface PayableAccount {
	/** Books the minute; 0 when it is paid, else the engine's refusal code. */
	int pay(RoomMessageQueue queue);

	/** The billing ended with that code: the ones it concerns are told. */
	void end(RoomMessageQueue queue, int code);
}
