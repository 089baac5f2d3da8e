/*
 * Drives the Bluetooth mode end to end on Robolectric, with the test playing the far phone. It
 * writes 8-byte frames (x then y as ints) into the socket's input feeder and reads this phone's
 * frames from its output sink. The helpers build on each other: wybor opens the Bluetooth choice,
 * czekanie picks hosting, and gra connects telefon to the listening socket and opens GameActivity,
 * storing the link in gniazdo for wyslij, wyslijIOdejdz and odbierz. The link's threads post to
 * the main looper, so czekaj polls while idling it. Frames 100,100, 101,101 and 102,102 act as
 * rematch request, yes and no.
 */
package com.fenvirel.soccerpunchandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Bluetooth on Robolectric's shadows; the test is the far phone, at the socket's far end. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	/**
	 * Set by gra() or, on the joining side, from Parametry.socket; wyslij, wyslijIOdejdz and
	 * odbierz all need it set first.
	 */
	BluetoothSocket gniazdo; // the link, as this phone holds it

	static BluetoothDevice telefon() {
		// The far phone: a device with a fixed address, used both as the one connecting to our
		// server and as the one found when joining.
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
	}

	/** Lets the link's threads run, with the main looper's messages, until the condition holds. */
	static void czekaj(BooleanSupplier warunek) throws InterruptedException {
		// Polls up to 1000 times at 10 ms, about ten seconds, and idles the main looper each round
		// so that messages posted by the link's threads get handled.
		for (int k = 0; k < 1000 && !warunek.getAsBoolean(); k++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If the condition never held, the test fails here instead of going on with a stale state.
		assertTrue(warunek.getAsBoolean());
	}

	static BluetoothWybor wybor() throws Exception {
		// The menu starts with the sound question answered no, and pvcm is the Bluetooth mode
		// button.
		SoccerPunch menu = Host.menu(false).get();
		menu.findViewById(R.id.pvcm).performClick();
		return Host.dalej(menu, BluetoothWybor.class);
	}

	/** Answers the request to be discoverable: seconds granted, or 0 for a refusal. */
	static void widoczny(Activity a, int sekundy) {
		// The screen's next started activity must be the discoverability request, or the equality
		// check fails.
		Intent prosba = shadowOf(a).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, prosba.getAction());
		// The result code carries the seconds granted; Android reports a refusal as
		// RESULT_CANCELED, which is 0.
		shadowOf(a).receiveResult(prosba, sekundy, null);
	}

	static BluetoothServerSocket nasluch(Czekanie czekanie) throws Exception {
		// The listening socket is private to the thread held in akcpet, so reflection reads it; it
		// lets the test connect to it or check that it was closed.
		Object watek = czekanie.akcpet;
		java.lang.reflect.Field pole = watek.getClass().getDeclaredField("mmServerSocket");
		pole.setAccessible(true);
		return (BluetoothServerSocket) pole.get(watek);
	}

	static Czekanie czekanie() throws Exception {
		BluetoothWybor wybor = wybor();
		wybor.findViewById(R.id.serwerButton).performClick();
		return Host.dalej(wybor, Czekanie.class);
	}

	/** Hosts a game the far phone joins. */
	GameActivity gra() throws Exception {
		Czekanie czekanie = czekanie();
		widoczny(czekanie, 120);
		// deviceConnected makes the shadow listening socket accept a connection from telefon and
		// returns this phone's end of that link.
		gniazdo = shadowOf(nasluch(czekanie)).deviceConnected(telefon());
		// The accepting thread hands the socket over asynchronously, so the wait lasts until
		// Czekanie has asked for the next screen.
		czekaj(() -> shadowOf(czekanie).peekNextStartedActivity() != null);
		assertSame(gniazdo, Parametry.socket);
		return Host.dalej(czekanie, GameActivity.class);
	}

	/** The far phone's frame; the link stays up. */
	void wyslij(int x, int y) throws IOException {
		// ByteBuffer writes big-endian by default, so this phone reads x and then y as two ints
		// from one 8-byte frame.
		shadowOf(gniazdo).getInputStreamFeeder().write(ByteBuffer.allocate(8).putInt(x).putInt(y).array());
	}

	/**
	 * The far phone's last frame, in two parts that this phone reads one at a time: it comes from a
	 * thread that then ends, so the next read fails.
	 */
	void wyslijIOdejdz(int x, int y) throws Exception {
		byte[] ramka = ByteBuffer.allocate(8).putInt(x).putInt(y).array();
		InputStream wejscie = gniazdo.getInputStream();
		Thread t = new Thread(() -> {
			try {
				shadowOf(gniazdo).getInputStreamFeeder().write(ramka, 0, 4);
				// Waiting until this phone has drained the first four bytes makes its reader get
				// the frame in two reads.
				while (wejscie.available() > 0)
					Thread.sleep(10);
				shadowOf(gniazdo).getInputStreamFeeder().write(ramka, 4, 4);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		// Joining means the writing thread has ended before the test goes on, which is what makes
		// the next read fail.
		t.join();
	}

	/** We score in the bottom goal: the goal's frame goes out and Winner opens. */
	Winner wygrana() throws Exception {
		GameActivity game = gra();
		SoccerPunchGame gra = Host.gra(game);
		// (3, 10) is the bottom goal mouth, so the tap down below scores.
		Host.postaw(gra.getOurField(), 3, 10);
		Host.tap(gra, 0, 1);
		// The goal point is one row past the last row 10, hence the frame 3,11.
		assertEquals("3,11", odbierz());
		Winner winner = Host.dalej(game, Winner.class);
		assertEquals(R.drawable.player1, GameTest.obraz(winner));
		return winner;
	}

	static String wiadomosc(int odKonca) {
		List<Dialog> okna = ShadowDialog.getShownDialogs();
		// odKonca counts back from the latest dialog shown: 0 is the last, 1 the one before it.
		return shadowOf((AlertDialog) okna.get(okna.size() - 1 - odKonca)).getMessage().toString();
	}

	static void ok() {
		przycisk(AlertDialog.BUTTON_POSITIVE);
	}

	static void przycisk(int ktory) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(ktory).performClick();
		// Idling runs whatever the click posted, such as closing the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** After our win, Play asks the far phone for a rematch. */
	Winner prosimy() throws Exception {
		Winner winner = wygrana();
		winner.findViewById(R.id.play).performClick();
		// Play on the winner screen sends the request frame 100,100.
		assertEquals("100,100", odbierz());
		return winner;
	}

	/** After our win, the far phone asks us for a rematch. */
	Winner prosza() throws Exception {
		Winner winner = wygrana();
		wyslij(100, 100);
		// The frame 100,100 from the far phone makes this phone ask the rematch question.
		czekaj(() -> ShadowDialog.getShownDialogs().size() > 0 && wiadomosc(0).equals("Do you want to play again?"));
		return winner;
	}

	/** The next frame this phone sent. */
	String odbierz() throws Exception {
		// A new stream is made on each call, but DataInputStream does not buffer, so it reads
		// exactly the 8 bytes and leaves the next frame in the sink.
		DataInputStream in = new DataInputStream(shadowOf(gniazdo).getOutputStreamSink());
		czekaj(() -> {
			try {
				return in.available() >= 8;
			} catch (IOException e) {
				return false;
			}
		});
		return in.readInt() + "," + in.readInt();
	}

	@Test
	public void choiceOpensHostOrJoin() throws Exception {
		BluetoothWybor wybor = wybor();
		wybor.findViewById(R.id.serwerButton).performClick();
		Host.dalej(wybor, Czekanie.class);
		// Choosing to host closes the choice screen; the join branch below only checks which
		// screen opens.
		assertTrue(wybor.isFinishing());
		wybor = wybor();
		wybor.findViewById(R.id.klientButton).performClick();
		Host.dalej(wybor, WyborUrzadzenia.class);
	}

	@Test
	public void hostListensWhenDiscoverableAndStartsAsPlayerOne() throws Exception {
		GameActivity game = gra();
		// Hosting sets bluetooth and czySerwer and clears CPU, and the host plays as player 1.
		assertTrue(Parametry.bluetooth && Parametry.czySerwer && !Parametry.CPU);
		assertEquals("You are player 1!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Host.gra(game).numer);
	}

	@Test
	public void cancellingTheWaitStopsListeningAndARefusalCloses() throws Exception {
		Czekanie czekanie = czekanie();
		widoczny(czekanie, 120);
		BluetoothServerSocket nasluch = nasluch(czekanie);
		// Cancelling the wait dialog must close the listening socket, so the accept below throws.
		ShadowAlertDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(czekanie.isFinishing());
		try {
			nasluch.accept();
			fail();
		} catch (IOException zamkniety) {
		}
		czekanie = czekanie();
		// Refusing discoverability finishes the screen and never starts a listening thread, so
		// akcpet stays null.
		widoczny(czekanie, 0);
		assertTrue(czekanie.isFinishing());
		assertNull(czekanie.akcpet);
	}

	WyborUrzadzenia znajdz() throws Exception {
		BluetoothWybor wybor = wybor();
		wybor.findViewById(R.id.klientButton).performClick();
		WyborUrzadzenia lista = Host.dalej(wybor, WyborUrzadzenia.class);
		widoczny(lista, 120);
		// Discovery starts only once discoverability has been granted.
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		Intent znaleziony = new Intent(BluetoothDevice.ACTION_FOUND);
		znaleziony.putExtra(BluetoothDevice.EXTRA_DEVICE, telefon());
		znaleziony.putExtra(BluetoothDevice.EXTRA_NAME, "Telefon");
		// The broadcast stands for the adapter finding the far phone; idling lets the screen's
		// receiver add a row named from EXTRA_NAME.
		RuntimeEnvironment.getApplication().sendBroadcast(znaleziony);
		shadowOf(Looper.getMainLooper()).idle();
		return lista;
	}

	@Test
	public void joinListsFoundDevicesAndConnectStartsAsPlayerTwo() throws Exception {
		WyborUrzadzenia lista = znajdz();
		TableRow wiersz = (TableRow) lista.tabela.getChildAt(0);
		assertEquals("Telefon", ((TextView) wiersz.getChildAt(0)).getText().toString());
		// Child 1 of the row is its connect control; the client thread connects in the background
		// and posts 10 when done.
		wiersz.getChildAt(1).performClick();
		czekaj(() -> shadowOf(lista).peekNextStartedActivity() != null);
		gniazdo = Parametry.socket;
		// The joining side takes the socket from Parametry.socket, and it must already be
		// connected.
		assertTrue(gniazdo.isConnected());
		GameActivity game = Host.dalej(lista, GameActivity.class);
		assertFalse(Parametry.czySerwer);
		// The joining side is player 2.
		assertEquals("You are player 2!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, Host.gra(game).numer);
	}

	@Test
	public void cancellingAConnectStartsNoGame() throws Exception {
		WyborUrzadzenia lista = znajdz();
		// Makes the connect block, so the join is still in progress when the wait dialog is
		// cancelled.
		shadowOf(telefon().createRfcommSocketToServiceRecord(UUID.randomUUID())).blockConnect();
		((TableRow) lista.tabela.getChildAt(0)).getChildAt(1).performClick();
		ShadowAlertDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lista.isFinishing());
		lista.watek.join(5000); // the closed socket fails the connect
		shadowOf(Looper.getMainLooper()).idle();
		// A connect that fails posts nothing, so no game screen is started.
		assertNull(shadowOf(lista).getNextStartedActivity());
	}

	@Test
	public void movesCrossTheLinkInTurnAndAReadFailureClosesTheGame() throws Exception {
		GameActivity game = gra();
		SoccerPunchGame gra = Host.gra(game);
		Field f = gra.getOurField();
		Host.tap(gra, 0, -1); // our move to (3, 4), then the far phone's turn
		assertEquals("3,4", odbierz());
		Host.tap(gra, 1, 0); // not our turn
		// A tap out of turn sends nothing over the link.
		assertEquals(0, shadowOf(gniazdo).getOutputStreamSink().available());
		assertEquals(3, f.getPositionX());
		wyslijIOdejdz(4, 4); // the far phone moves right, then its link breaks
		czekaj(() -> f.getPositionX() == 4);
		// The far phone's move to the fresh point (4, 4) passes the turn back to us, player 1.
		assertEquals(1, f.getPlayer());
		czekaj(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The read that fails after the far phone's thread has ended shows the read error dialog.
		assertTrue(wiadomosc(0).contains("can't read"));
		ok();
		assertTrue(game.isFinishing());
		assertFalse(gniazdo.isConnected());
	}

	@Test
	public void aWriteFailureShowsTheDialogWhoseOkClosesTheGame() throws Exception {
		GameActivity game = gra();
		// Closing the sink makes this phone's next write fail.
		shadowOf(gniazdo).getOutputStreamSink().close();
		Host.tap(Host.gra(game), 0, -1);
		assertTrue(wiadomosc(0).contains("can't write"));
		ok();
		assertTrue(game.isFinishing());
	}

	@Test
	public void backCancelsTheLink() throws Exception {
		GameActivity game = gra();
		game.onBackPressed();
		assertTrue(game.isFinishing());
		assertFalse(gniazdo.isConnected());
		// Back closes the link and sets closeConnection.
		assertTrue(Parametry.closeConnection);
	}

	@Test
	public void theirGoalFrameEndsTheGameHere() throws Exception {
		GameActivity game = gra();
		SoccerPunchGame gra = Host.gra(game);
		Host.postaw(gra.getOurField(), 3, 0);
		// Puts the ball on the top goal mouth with player 2 to move, so the far phone's frame (3,
		// -1) is a step into the top goal.
		gra.getOurField().setPlayer((byte) 2);
		wyslij(3, -1);
		czekaj(() -> gra.getOurField().isGoal());
		// The goal is noticed during a frame of the game, so one is drawn before Winner is
		// expected.
		Host.klatka(gra);
		assertEquals(R.drawable.player2, GameTest.obraz(Host.dalej(game, Winner.class)));
	}

	@Test
	public void weAskForARematchTheyAgreeAndThePlayersSwap() throws Exception {
		Winner winner = prosimy();
		// 101,101 is the far phone agreeing to our rematch request.
		wyslij(101, 101);
		czekaj(() -> winner.isFinishing());
		GameActivity rewanz = Host.dalej(winner, GameActivity.class);
		// The rematch swaps sides, so the former host plays as player 2.
		assertEquals(2, Host.gra(rewanz).numer);
		assertEquals("You are player 2!", ShadowToast.getTextOfLatestToast());

		rewanz.onBackPressed(); // a new link after that is a new game, not a rematch
		SoccerPunchGame gra = Host.gra(gra());
		// A fresh link starts over as player 1, and the first move from the start point sends 3,4.
		assertEquals(1, gra.numer);
		Host.tap(gra, 0, -1);
		assertEquals("3,4", odbierz());
	}

	@Test
	public void theyAskForARematchAndYesSwapsThePlayers() throws Exception {
		Winner winner = prosza();
		ok();
		// Yes answers with 101,101 and the rematch opens with the players swapped.
		assertEquals("101,101", odbierz());
		assertTrue(winner.isFinishing());
		assertEquals(2, Host.gra(Host.dalej(winner, GameActivity.class)).numer);
	}

	@Test
	public void theyAskForARematchAndNoRefusesAndCloses() throws Exception {
		Winner winner = prosza();
		przycisk(AlertDialog.BUTTON_NEGATIVE);
		// No answers with 102,102, then closes the winner screen and the link.
		assertEquals("102,102", odbierz());
		assertTrue(winner.isFinishing());
		assertFalse(gniazdo.isConnected());
	}

	@Test
	public void theyRefuseOurRematchAndLeave() throws Exception {
		Winner winner = prosimy();
		// A refusal followed by the far phone leaving, so the read after it fails.
		wyslijIOdejdz(102, 102);
		czekaj(() -> wiadomosc(0).equals("Your opponent has left."));
		// The refusal dialog lies under the newer dialog about the opponent leaving.
		assertEquals("Your opponent not want to play again.", wiadomosc(1));
		ok();
		assertTrue(winner.isFinishing());
		assertFalse(gniazdo.isConnected());
	}
}
