// Stand-in for the XOS public QR service that the travel pass loads its image from
// (NetworkController.getRetrieveTravelPassAPIURL: xos/public/qr/generate?data=<json>&size=<px>):
// a PNG of a QR code (ZXing) that encodes the data parameter as it is given, size pixels square.
package backend;

import static backend.BackendServer.Reply.json;
import static backend.BackendServer.route;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class TravelPass {

    private TravelPass() {
    }

    static void install() {
        route("GET", "/xos/public/qr/generate", call -> {
            String data = call.param("data");
            String size = call.param("size");
            if (data == null || data.isEmpty() || (size != null && !size.matches("[1-9][0-9]{1,3}"))) {
                return json(400, "{\"error\":\"data and a size in pixels are needed\"}");
            }
            int pixels = size == null ? 300 : Math.min(Integer.parseInt(size), 2000);
            BitMatrix code = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, pixels, pixels);
            BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return BackendServer.Reply.bytes(200, "image/png", png(image));
        });
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
