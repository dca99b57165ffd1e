/*
 * Renders a wrapping tile map of 8-pixel tiles through an off-screen image used as a ring buffer.
 * The image is a tile or two larger than the view. scrollTo wraps the position into the map, then
 * sets the top-left tile and the ring offset. redraw repaints only cells whose cached tile byte
 * differs from the map. paint unwraps the ring onto the screen in up to four clipped pieces.
 * setViewSize must run before setMap because it allocates the cache.
 */
package JalreRel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollBuffer 
{
	byte[] map;
	int mapWidth;
	int mapHeight;
	int tileX;
	int tileY;
	Image buffer;
	Graphics graphics;
	byte[] cells;
	int columns;
	int rows;
	int offsetX;
	int offsetY;
	Image tileset;
	int tilesPerRow;
	int scrollX;
	int scrollY;
	int viewWidth;
	int viewHeight;
	
	public void setViewSize(int width, int height)
	{
		scrollX = 0;
		scrollY = 0;
		viewWidth = width;
		viewHeight = height;
		// For a width of 176 this gives 22+1 = 23 columns. For 100 it gives 12+2 = 14, enough for
		// partial tiles at both edges.
		columns = viewWidth / 8 + (viewWidth % 8 == 0 ? 1 : 2);
		rows = viewHeight / 8 + (viewHeight % 8 == 0 ? 1 : 2);
		cells = new byte[columns * rows];
		buffer = Image.createImage(columns * 8, rows * 8);
		graphics = buffer.getGraphics();
	}
	
	public void setMap(byte[] map, int width, int height, Image image, int tilesPerRow)
	{
		this.map = map;
		mapWidth = width;
		mapHeight = height;
		tileset = image;
		this.tilesPerRow = tilesPerRow;
		tileX = 0;
		tileY = 0;
		offsetX = 0;
		offsetY = 0;
		// redraw draws only cells whose cached byte differs from the map, so filling the cache
		// with -1 makes it repaint cells for the new map.
		for(int i = 0; i < cells.length; i++)
			cells[i] = -1;
		
		redraw();
	}
	

	public void scrollTo(int px, int py)
	{
		while(px < 0)
			px += mapWidth * 8;
		while(py < 0)
			py += mapHeight * 8;
		while(px >= mapWidth * 8)
			px -= mapWidth * 8;
		while(py >= mapHeight * 8)
			py -= mapHeight * 8;
		
		scrollX = px;
		scrollY = py;
		tileX = px / 8;
		tileY = py / 8;
		// This is the buffer column holding tileX. For example, px 200 with 23 columns gives tileX
		// 25 and offsetX 2.
		offsetX = (px / 8) % columns;
		offsetY = (py / 8) % rows;
		
		redraw();
	}

	public void redraw()
	{
		int n, i, tile, tx, ty, x, y;
		int o;
		int s = 0;
		ty = tileY + (rows - offsetY);
		if(ty < 0)
			ty += mapHeight;
		if(ty >= mapHeight)
			ty -= mapHeight;
		
		// Buffer columns before offsetX hold the tiles that come after the wrap. With tileX 25,
		// offsetX 2 and 23 columns, columns 0-1 get map columns 46-47. Subtracting columns then
		// gives 25 for columns 2-22.
		tx = tileX + (columns - offsetX);
		if(tx < 0)
			tx += mapWidth;
		if(tx >= mapWidth)
			tx -= mapWidth;
		
		// Water color varies
		int p = 24 + (Trig.sin(GameCanvas.frame>>3)>>6);

		// Get buffer clip updated
		graphics.setClip(0, 0, columns * 8, rows * 8);
		for(y = 0; y < rows; y++)
		{
			if(y == offsetY)
			{
				ty -= rows;
				if(ty < 0)
					ty += mapHeight;
			}

			// The cell index runs over the whole buffer; the column restarts each row
			x = 0;
			n = offsetX;
			for(i = 0; i < 2; i++)
			{
				for(; x < n; x++)
				{
					o = ty * mapWidth + tx;
					
					tx++;
					if(tx >= mapWidth)
						tx -= mapWidth;
					
					if(cells[s++] != map[o])
					{
						tile = map[o];
						cells[s - 1] = (byte) tile;
						if(tile < 0)
							tile += 256;
						// Only draw the tile cells that are "dirty"
						graphics.setClip(x * 8, y * 8, 8, 8);

						// Draw dirty water cells
						if (GameCanvas.scene == 1){
							// In scene 1 the cell is first filled with a colour that depends on
							// its row and the sine term p, so it shows behind the tile.
							graphics.setColor(128-(Math.abs(8-y)<<4),(33-y+(p>>1)),0);
							graphics.fillRect(x * 8, y * 8, 8, 8);
						}
						
						// The whole tileset is offset so that the wanted tile lands in the 8x8
						// clip. Anchor 20 is TOP|LEFT.
						graphics.drawImage(tileset, x * 8 - (tile % tilesPerRow)	* 8, y * 8 - (tile / tilesPerRow) * 8, 20);
					}
				}
				if (i == 0) {
					tx -= columns;
					if(tx < 0)
						tx += mapWidth;

					n = columns;
				} else {
					// At this point tx has returned to its row-start value, so only the row
					// advances.
					ty++;
					if(ty >= mapHeight)
						ty -= mapHeight; // Prevent accessing outside tilemap
				}
			}
		}
	}
	
	public void paint(Graphics graphics)
	{
		// cutX and cutY are the screen positions of the ring's seam. With offsetX 2, offX 3 and 23
		// columns, tlx is -19 and cutX is 21*8-3 = 165, and the wrapped columns are drawn from 165
		// on.
		int offX = scrollX % 8;
		int offY = scrollY % 8;
		int cutX = (columns - offsetX) * 8 - offX;
		int cutY = (rows - offsetY) * 8 - offY;
		int fillX = viewWidth - cutX;
		int fillY = viewHeight - cutY;
		int tlx = - (offsetX * 8) - offX;
		int tly = - (offsetY * 8) - offY;
		if (offsetY == 0)
		{
			if(offsetX == 0)
			{
				graphics.setClip(0, 0, viewWidth, viewHeight);
				graphics.drawImage(buffer, tlx, tly, 20);
			}
			else
			{
				graphics.setClip(0, 0, cutX, viewHeight);
				graphics.drawImage(buffer, tlx, tly, 20);
				graphics.setClip(cutX, 0, fillX, viewHeight);
				graphics.drawImage(buffer, cutX, tly, 20);
			}
		}
		else
		{
			if(offsetX == 0)
			{
				graphics.setClip(0, 0, viewWidth, cutY);
				graphics.drawImage(buffer, tlx, tly, 20);
				graphics.setClip(0, cutY, viewWidth, fillY);
				graphics.drawImage(buffer, tlx, cutY, 20);
			}
			else
			{
				graphics.setClip(0, 0, cutX, cutY);
				graphics.drawImage(buffer, tlx, tly, 20);
				graphics.setClip(cutX, 0, fillX, cutY);
				graphics.drawImage(buffer, cutX, tly, 20);
				graphics.setClip(0, cutY, cutX, fillY);
				graphics.drawImage(buffer, tlx, cutY, 20);
				graphics.setClip(cutX, cutY, fillX, fillY);
				graphics.drawImage(buffer, cutX, cutY, 20);
			}
		}
	}
}
